/*
 * Base class for horizontal, vertically centered plugin rows; it reads a background resource and a
 * subject color from the ABSPluginView styleable. Subclasses use the protected fields and dpToPx.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.vellelor.iReaderFree.R;

public abstract class ABSPluginView extends LinearLayout {

    protected int mSubjectColor;
    protected int mValueColor;
    protected int mBackgroundId;

    public ABSPluginView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    /**
     * This constructor skips init, so orientation, gravity, background and colors keep their
     * defaults.
     */
    public ABSPluginView(Context context) {
        super(context);
    }

    protected void init(Context context, AttributeSet attrs,
            int defStyle) {

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.ABSPluginView);
        // Only attributes that are present overwrite the fields; absent ones leave them at 0.
        if (array.hasValue(1)) {
            mBackgroundId = array.getResourceId(
                    1, 0);
        }
        if (array.hasValue(2)) {
            mSubjectColor = array.getColor(
                    2, 0);
        }

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The TypedArray is recycled before the background is applied; both values were already
        // copied out.
        array.recycle();

        if (mBackgroundId != 0) {
            setBackgroundResource(mBackgroundId);
        }
    }

    @Override
    public void setBackgroundResource(int resId) {
        // Records the id so that later calls, including init's own, keep mBackgroundId current.
        this.mBackgroundId = resId;
        super.setBackgroundResource(resId);
    }

    public void setSubjectColor(int color) {
        this.mSubjectColor = color;
    }

    public int dpToPx(int dp) {
        // Rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
