/*
 * Changes only the measure pass of AppCompatImageView; on newer platforms the superclass result is
 * used unchanged.
 */
package com.torbedor.iReader.guide.userNew.ui.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Below API level 18, grows the measured height so the drawable keeps its aspect ratio at the measured width.
 */
public class WrapHeightImageView extends AppCompatImageView {
    public WrapHeightImageView(Context context) {
        super(context);
    }

    public WrapHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapHeightImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && getDrawable() != null) {
            int width = getMeasuredWidth();
            int intrinsicWidth = getDrawable().getIntrinsicWidth();
            // A drawable with no intrinsic width, such as a color drawable reporting -1, leaves
            // the base measurement in place.
            if (intrinsicWidth <= 0) {
                return;
            }

            // Adding 1 before the int cast keeps a fraction from shrinking the height: a 300-wide
            // view with a 100x33 drawable gives 99 + 1 = 100.
            int height = (int) (width * 1f * getDrawable().getIntrinsicHeight() / intrinsicWidth + 1f);

            // Only grows the height; a taller result from the superclass is kept.
            if (height > getMeasuredHeight()) {
                setMeasuredDimension(width, height);
            }
        }
    }
}
