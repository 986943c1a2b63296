package com.torbedor.iReader.View.box;

/**
 * One button of a row of equal parts (a step arrow, a tab, an option): its id, look and the value
 * it stands for.
 */
public class Aliquot {
    public int mAliquotId;
    public String mContent;
    public int mBackgroundId;
    public int mAliquotColor;
    /** Image shown with the text, placed by mGravity. */
    public int mSrcRightDrawableId;
    public int mGravity;
    public String mTipContent;
    public int mTipBackgroundId;
    /** Text size in sp; -1 keeps the view's own size. */
    public int mTextSize = -1;
    /** The step or value this button applies. */
    public int mAliquotValue;

    public Aliquot(int aliquotId, int backgroundId, int aliquotValue) {
        mAliquotId = aliquotId;
        mBackgroundId = backgroundId;
        mAliquotValue = aliquotValue;
    }
}
