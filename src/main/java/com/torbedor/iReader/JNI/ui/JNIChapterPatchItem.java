package com.torbedor.iReader.JNI.ui;

/**
 * A piece of content added at the end of a chapter.
 */
public class JNIChapterPatchItem {
    public int type;
    public String content;
}
