package com.torbedor.iReader.JNI.ui;

import android.graphics.RectF;

/**
 * Page status data, public fields with no behaviour.
 */
public class JNIInformation implements Cloneable {

    public String mBookName; // 书名
    public int mPageIndex;
    public int mPageCount;
    public int mPageColor;
    public float mReadPercent;   // 阅读进度百分比
    public String mChapName;
    public boolean mIsTwoPage;  // 是否双页
    public String mIdeaCount; // 点评
    public String mTimeStr;
    public float mPowerPercent;
    /**
     * Areas of the top and bottom info bars.
     */
    public RectF mTopInfoRect;
    public RectF mBottomInfoRect;

}
