/*
 * Extends the native layout core with book-specific settings. A fine-book flag and the book type
 * adjust the window flags, the chosen effect mode and auto-scroll state are recorded, EPUB
 * chapters (type 5) are appended another way, and a Book_Property is built lazily from the core's
 * BookInfo. setFineBook must be called before setConfigEnableFlag for it to take effect.
 */
package com.torbedor.iReader.JNI.runtime;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.ui.JNIFrameLayout;

public class LayoutCore extends core
{
    public static final int CHARSET_ENCODE_UTF8 = 0;
    public static final int CHARSET_ENCODE_GBK = 1;
    public static final int CHARSET_ENCODE_UNICODE = 2;
    public static final int CHARSET_ENCODE_BIG5 = 3;
    public static final int CHARSET_ENCODE_UNICODE_BIG = 4;
    public static final int CHARSET_ENCODE_EUC_KR = 5;
    public static final int CHARSET_ENCODE_EUC_JP = 6;
    private int currentEffectMode;
    private boolean mFineBook;
    public boolean mIsAutoScrolling;

    private Book_Property mBookProperty = null;

    public LayoutCore(JNIFrameLayout layout)
    {
        super(layout);
        setGestureArea(4, new int[]
        { 1, 4, 7, 10 }, /* left areas */
                new int[]
                { 2, 5, 8, 11 }, /* center areas */
                new int[]
                { 3, 6, 9, 12 }); /* right areas */
    }

    public void setFineBook(boolean isFineBook)
    {
        this.mFineBook = isFineBook;
    }

    /**
     * Example: flags 0x203 for a fine book become 0x231 (bit 0x2 cleared, 0x10 and 0x20 set). For
     * a book of a type other than 24, they become 0x003 (bit 0x200 cleared). With no book info,
     * they pass through unchanged.
     */
    @Override
    public void setConfigEnableFlag(int mWindowsFlag)
    {
        if (mFineBook)
        {
            mWindowsFlag &= ~2;
            mWindowsFlag |= 0x10 | 0x20;
        } else {
            if (getBookInfo() != null && getBookInfo().mBookType != 24) {
                mWindowsFlag &= ~0x200;
            }
        }
        super.setConfigEnableFlag(mWindowsFlag);
    }

    @Override
    public void setConfigEffectMode(int effectmode)
    {
        this.currentEffectMode = effectmode;
        super.setConfigEffectMode(effectmode);
    }

    public int getcurrentEffectMode()
    {
        return currentEffectMode;
    }

    /**
     * Type 5 goes to appendEpub, and the error object is not passed there.
     */
    public boolean appendChap(String bookpath, int bookType, ZLError error)
    {
        if (bookType == 5)
        {
            return appendEpub(bookpath);
        } else
        {
            return super.appendChap(bookpath, error);
        }
    }

    @Override
    public void onTryStartAutoScroll()
    {
        // The flag is set before the base call, so code reached from super already sees it.
        mIsAutoScrolling = true;
        super.onTryStartAutoScroll();
    }

    @Override
    public void onStopAutoScroll()
    {
        mIsAutoScrolling = false;
        super.onStopAutoScroll();
    }

    /**
     * Built lazily. While there is no BookInfo it returns null and tries again on the next call;
     * once built, the object is kept, and nothing here resets it.
     */
    public Book_Property getBookProperty()
    {
        if (mBookProperty == null)
        {
            BookInfo bi = getBookInfo();
            if (bi != null)
            {
                mBookProperty = new Book_Property(bi);
            }
        }
        return mBookProperty;
    }

    /**
     * A static variant that builds a new Book_Property on each call, or returns null if the file's
     * BookInfo is null.
     */
    public static Book_Property getFileBookProperty(String bookPath)
    {
        BookInfo bi = getFileBookInfo(bookPath);
        if (bi == null)
            return null;
        else
            return new Book_Property(bi);
    }

    /**
     * Does nothing.
     */
    public void requestRender() {
        return;
    }
}
