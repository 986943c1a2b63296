package com.torbedor.iReader.JNI.parser;

/**
 * One entry of a book's catalogue: its index, name, nesting level and whether its content is
 * missing from the file.
 */
public class ChapterItem {
    public int mId;
    public String mName;
    public int mLevel;
    public boolean mMissing;
    public String mPosition;

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }
}
