package com.torbedor.net;

/**
 * Payload of event 4: the length the server announced and the bytes received so far.
 */
public class RecvProgress {
    public int contentLength;
    public int recvLength;
}
