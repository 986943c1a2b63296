package com.torbedor.iReader.read.Core;

/**
 * The reading settings in the form the page renderer takes them: sizes and spacings in pixels,
 * colours as ARGB ints, fonts as family names or file paths.
 */
public class RenderConfig {
    private int mFontSize;
    private int mDefFontSize;
    private int mInfobarFontSize;
    private int mFontColor;
    private int mBgColor;
    private String mBgImgPath;
    private boolean mUseBgImgPath;
    private String mFontFamily;
    private String mFontEnFamily;
    private float mLineSpace;
    private float mSectSpace;
    private float mIndentWidth;
    private boolean mIsShowLastLine;
    private boolean mEnableIndent;
    private boolean mEnableShowTopInfoBar;
    private boolean mEnableShowBottomInfoBar;
    private int mInfoBarHeight;
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mMarginLeft;
    private int mMarginRight;
    private int mMarginTop;
    private int mMarginBottom;
    private boolean mRealBookMode;

    public int getFontSize() { return mFontSize; }
    public void setFontSize(int size) { mFontSize = size; }
    public int getDefFontSize() { return mDefFontSize; }
    public void setDefFontSize(int size) { mDefFontSize = size; }
    public int getInfobarFontSize() { return mInfobarFontSize; }
    public void setInfobarFontSize(int size) { mInfobarFontSize = size; }
    public int getFontColor() { return mFontColor; }
    public void setFontColor(int color) { mFontColor = color; }
    public int getBgColor() { return mBgColor; }
    public void setBgColor(int color) { mBgColor = color; }
    public String getBgImgPath() { return mBgImgPath; }
    public void setBgImgPath(String path) { mBgImgPath = path; }
    public boolean isUseBgImgPath() { return mUseBgImgPath; }
    public void isUseBgImgPath(boolean use) { mUseBgImgPath = use; }
    public String getFontFamily() { return mFontFamily; }
    public void setFontFamily(String family) { mFontFamily = family; }
    public String getFontEnFamily() { return mFontEnFamily; }
    public void setFontEnFamily(String family) { mFontEnFamily = family; }
    public float getLineSpace() { return mLineSpace; }
    public void setLineSpace(float space) { mLineSpace = space; }
    public float getSectSpace() { return mSectSpace; }
    public void setSectSapce(float space) { mSectSpace = space; }
    public float getIndentWidth() { return mIndentWidth; }
    public void setIndentWidth(float width) { mIndentWidth = width; }
    public boolean isShowLastLine() { return mIsShowLastLine; }
    public void setIsShowLastLine(boolean show) { mIsShowLastLine = show; }
    public boolean isEnableIndent() { return mEnableIndent; }
    public void setEnableIndent(boolean enable) { mEnableIndent = enable; }
    public boolean isEnableShowTopInfoBar() { return mEnableShowTopInfoBar; }
    public void setEnableShowTopInfoBar(boolean enable) { mEnableShowTopInfoBar = enable; }
    public boolean isEnableShowBottomInfoBar() { return mEnableShowBottomInfoBar; }
    public void setEnableShowBottomInfoBar(boolean enable) { mEnableShowBottomInfoBar = enable; }
    public int getInfoBarHeight() { return mInfoBarHeight; }
    public void setInfoBarHeight(int height) { mInfoBarHeight = height; }
    public int getPaddingLeft() { return mPaddingLeft; }
    public void setPaddingLeft(int padding) { mPaddingLeft = padding; }
    public int getPaddingRight() { return mPaddingRight; }
    public void setPaddingRight(int padding) { mPaddingRight = padding; }
    public int getPaddingTop() { return mPaddingTop; }
    public void setPaddingTop(int padding) { mPaddingTop = padding; }
    public int getPaddingBottom() { return mPaddingBottom; }
    public void setPaddingBottom(int padding) { mPaddingBottom = padding; }
    public int getMarginLeft() { return mMarginLeft; }
    public void setMarginLeft(int margin) { mMarginLeft = margin; }
    public int getMarginRight() { return mMarginRight; }
    public void setMarginRight(int margin) { mMarginRight = margin; }
    public int getMarginTop() { return mMarginTop; }
    public void setMarginTop(int margin) { mMarginTop = margin; }
    public int getMarginBottom() { return mMarginBottom; }
    public void setMarginBottom(int margin) { mMarginBottom = margin; }
    public boolean isRealBookMode() { return mRealBookMode; }
    public void IsRealBookMode(boolean realBook) { mRealBookMode = realBook; }
}
