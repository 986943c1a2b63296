package com.torbedor.iReader.JNI.highlight;

/**
 * Result of creating a highlight: its positions, the items merged into it and the paragraph mark.
 */
public class MarkResult {
    public boolean mMerged;
    public long[] mDelItems;
    public int mParagraphMarkType = -1;
    public long mParagraphMarkID;
    public String mMarkPosS;
    public String mMarkPosE;

    public boolean isMerged() {
        return mMerged;
    }

    public long[] getDelItems() {
        return mDelItems;
    }

    public int getParagraphMarkType() {
        return mParagraphMarkType;
    }

    public long getParagraphMarkID() {
        return mParagraphMarkID;
    }

    public String getMarkPosS() {
        return mMarkPosS;
    }

    public String getMarkPosE() {
        return mMarkPosE;
    }
}
