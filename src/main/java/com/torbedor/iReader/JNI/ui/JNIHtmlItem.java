package com.torbedor.iReader.JNI.ui;

/**
 * An html page that is laid out in the book: its content (UTF-8 bytes), or a path it is read from.
 */
public class JNIHtmlItem {
    public String htmlPath;
    public byte[] htmlData;
}
