package com.torbedor.iReader.JNI.parser;

/**
 * A catalogue entry of a serialized epub book: besides the chapter's name and level, the files
 * that make it up and their word counts and sizes, each list joined with ';'.
 */
public class SerialEpubChapterItem extends ChapterItem {
    public int mWordCount;
    public int mChapIndex;
    public int mEditVersion;
    public boolean mDeleted;
    public String mChapFiles;
    public String mChapWords;
    public String mChapSizes;

    public int getChapIndex() {
        return mChapIndex;
    }

    public int getEditVersion() {
        return mEditVersion;
    }

    public boolean isDeleted() {
        return mDeleted;
    }
}
