package com.torbedor.iReader.JNI.engine;

/**
 * A paragraph of text of the book with its paragraph id and position.
 */
public class JNITwsContent {
    public long paraId;
    public String content;
    public String position;
}
