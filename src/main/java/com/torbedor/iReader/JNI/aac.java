package com.torbedor.iReader.JNI;

/**
 * Binding of the native AAC DRM module: it checks audio tokens against a clock, so it is told the
 * server time (or, failing that, the phone's), and reads the info block of an encrypted AAC file.
 * Its natives live in the native library that core loads.
 */
public class aac {

    /** The server time, in seconds, as a string. */
    public static native void setMemTime(String timeInSeconds);

    /** The phone's time in seconds, used when the server time can't be had. */
    public static native void setPhoneCurtTime(long timeInSeconds);

    /** Writes the file's info (JSON) into dst and returns its length, or a negative value. */
    public static native int getAacInfo(String path, byte[] dst, int dstLength);
}
