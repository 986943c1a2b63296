/*
 * Holds a book's metadata record as the database stores it. The display name is derived from the
 * file path, auto-order state is kept as a bitmask, and pinyin forms of the name are computed
 * lazily and cached.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.bookshelf.search.SearchLocalBookUtil;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.iReader.tools.LOG;

import java.util.Calendar;

/**
 * 书籍信息
 */
public class BookItem {

    public String mFile;            //在文件系统中的地址
    public String mName;            //书名

    public static final int AUTO_ORDER_NONE = 0x0;
    public static final int AUTO_ORDER_SELF_PAY = 0x1;
    public static final int AUTO_ORDER_COMPANY_PAY = 0x2;
    public static final int AUTO_ORDER_MASK = AUTO_ORDER_SELF_PAY | AUTO_ORDER_COMPANY_PAY;
    /**
     * Holds the SELF_PAY and COMPANY_PAY bits; isAutoOrder tests whether either is set.
     */
    public int mAutoOrder;  // mask to tell the auto order books

    public int mReadZoom;

    public String mAuthor;
    public String mCharset;        //字符编码类型
    public String mPinYin;        //拼音名称
    public String mPinYinAll;        //拼音名称

    public long mID;
    public String mReadPosition;  //书上次阅读的位置
    public String mReadSumary;    //书的摘要

    public String mCoverPath;    //书的封面图存储路径
    public int mBookID;            //在服务器的书id
    public int mType;
    public int mBookSrc;         //书的来源

    /**
     * 书架上书的分类名
     */
    public String mClass = "书架";

    public String mTags;
    public float mReadPercent;    //阅读百分比
    public boolean mIsDeleteable; //是否可删除
    public String mResourceName;
    public int mResourceId;
    public int mResourceType;
    public int mResourceVersion;
    public int mBookNoteNum = 0;    //笔记数
    public int mBookMarkNum = 0;    //书签数
    public int mBookCloudStatus = 0;    //同步云的状态

    public String mDownUrl;
    public int mDownTotalSize;
    public int mDownStatus;
    public int mBookOverStatus;

    public boolean mIsUserDefCover;

    public int mNewChapCount;
    public String mPicUrl;
    public String mISBN;
    public String mPublisher;
    public String mDRMToken;
    public String mLastPageTitle;

    public String mLastUploadDate;

    public String mLastRestoreDate;

    //上次阅读时间
    public long mReadTime;
    public int mReadTotalTime;

    /**
     * 书架上是否隐藏
     */
    public boolean mShelfHide;

    /**
     * 书架权重
     */
    public int mShelfOrderWeight;


    /**
     * 阅读的宽度比例
     */
    public float mReadOffsetX;
    /**
     * 阅读的高度比例
     */
    public float mReadOffsetY;

    public long mLastDate;
    public long mLastUpdateDate;

    @VersionCode(10500)
    public int mFeeUnit;

    @VersionCode(10700)
    public int mFolderId;

    public BookItem() {
    }

    public boolean isAutoOrder() {
        // With mAutoOrder 0x2, 0x2 & 0x3 is 2, so the result is true; 0x4 gives 0 and false.
        return (mAutoOrder & AUTO_ORDER_MASK) != AUTO_ORDER_NONE;
    }

    public final void setLastDate() {
        // Current wall-clock time in milliseconds.
        mLastDate = Calendar.getInstance().getTimeInMillis();
    }

    public BookItem(String path) {
        // -1 until a database id is assigned.
        mID = -1;
        setFileName(path);
    }

    public boolean isMagazine() {
        return false;
    }

    public void setFileName(String path) {
        // The path must not be null. For "/sd/《三体》.txt", dropping the directory gives "《三体》.txt",
        // dropping the extension gives "《三体》" and dropping the brackets gives "三体". A path with no
        // '/' is used whole.
        mFile = path;

        int index = mFile.lastIndexOf('/');
        if (-1 != index) {
            mName = mFile.substring(index + 1, mFile.length());
        } else {
            mName = mFile;
        }

        index = mName.lastIndexOf(".");
        if (-1 != index)
            mName = mName.substring(0, index);

        mName = replaceBookTitle(mName);
    }

    public String replaceBookTitle(String mName) {
        // Keeps only the text between the first 《 and the last 》. Without both, or with them
        // reversed, the name is returned unchanged.
        int index1 = mName.indexOf("《");
        int index2 = mName.lastIndexOf("》");
        if (index1 != -1 && index2 != -1 && index1 < index2) {
            index1++;
            if (index1 <= mName.length())
                mName = mName.substring(index1, index2);
        }
        return mName;
    }


    public String getPinYin() {
        // Computed once and cached; a null name leaves it null.
        if (mPinYin == null || mPinYin.equals("")) {
            LOG.I("LOG", "getPinYin:" + mPinYin);
            if (mName != null)
                mPinYin = core.getPinYinStr(mName);
        }
        return mPinYin;
    }

    public String getPinYinALL() {
        // Any failure is swallowed and the cached value, possibly null, is returned.
        try {
            if (mPinYinAll == null || mPinYinAll.equals("")) {
                mPinYinAll = SearchLocalBookUtil.getPinYin(mName);
            }
        } catch (Exception e) {

        }
        return mPinYinAll;
    }

    public boolean isEnd() {
        // Only status 1 counts as finished.
        return mBookOverStatus == 1;
    }

    public String toJson() {
        return JsonUtil.toJson(this);
    }
}
