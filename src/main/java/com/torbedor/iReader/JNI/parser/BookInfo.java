package com.torbedor.iReader.JNI.parser;

/**
 * What the reading core reads from a book file's header.
 */
public class BookInfo {
    public int mBookType;
    public String mTitle;
    public String mAuthor;
    public int mBookProperty;
    public int mBookID;
    public boolean mIsTorbeDorEpub;
    public boolean mIsTrail;
    public int mMagaID;
    public String mMagaName;
    public int mProhibitFlag;
    public int mLayoutType;
    public int mCartChapID;
    public boolean mIsFromEBK3Book;
}
