package com.torbedor.iReader.JNI.ui;

/**
 * Two strings sent with an engine event.
 */
public class JNIMessageStrs {
    public String str1;
    public String str2;

    public JNIMessageStrs(String str1, String str2) {
        this.str1 = str1;
        this.str2 = str2;
    }
}
