package com.torbedor.iReader.JNI.parser;

/**
 * A position of a book broken into its chapter index and the offset within the chapter.
 */
public class Positon {
    public int mChapIndex;
    public int mOffset;
}
