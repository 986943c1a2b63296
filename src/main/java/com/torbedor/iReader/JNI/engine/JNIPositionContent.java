package com.torbedor.iReader.JNI.engine;

/**
 * A run of text of the book with the positions where it starts and ends.
 */
public class JNIPositionContent {
    public String content;
    public String posStart;
    public String posEnd;
}
