package com.torbedor.iReader.voice.entity;

/** One chapter of an audio book's chapter list (sizes in bytes, duration in ms). */
public class MediaChapterItem {
    public int mChapterId;
    public String mChapterName;
    public long mSize;
    public boolean mIsFree;
    public long size_32;
    public long size_128;
    public long acc_size_16;
    public long acc_size_64;
    private int mDuration;

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getDuration() {
        return mDuration;
    }
}
