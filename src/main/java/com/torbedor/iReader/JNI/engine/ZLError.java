package com.torbedor.iReader.JNI.engine;

/**
 * Error filled in by the reading core: a numeric code (0 when there is none) and its message.
 */
public class ZLError {
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "code=" + code + (msg == null ? "" : ", msg=" + msg);
    }
}
