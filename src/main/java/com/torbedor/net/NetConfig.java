package com.torbedor.net;

/**
 * Clock values shared by the network code: the server's offset from the local clock in ms.
 */
public final class NetConfig {
    public static long serverDateLen;
    public static long serverTimeOffset;
    public static long timeOffset;

    private NetConfig() {
    }
}
