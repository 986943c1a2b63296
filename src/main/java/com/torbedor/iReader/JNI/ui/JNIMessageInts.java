package com.torbedor.iReader.JNI.ui;

/**
 * Two numbers sent with an engine event, e.g. the point of a click.
 */
public class JNIMessageInts {
    public int x;
    public int y;

    public JNIMessageInts(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
