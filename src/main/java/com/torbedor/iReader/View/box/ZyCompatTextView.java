/*
 * A text view whose two setTextColor overrides swap any requested color for overrideColor when
 * Util.isBrandAndLowerAndroid50 returns true for the brand string they pass and overrideColor is
 * non-zero; in every other case they forward the request unchanged. overrideColor is set only in
 * the three-argument constructor, which the two-argument one reaches with -1 as defStyleAttr, so a
 * view built with the one-argument constructor never swaps. setTextColorForce goes straight to the
 * superclass and skips the check.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

public class ZyCompatTextView extends AppCompatTextView {

    // Color forced on vivo devices below Android 5.0; 0 means none
    private int overrideColor = 0;

    private float dimensionSize = 0;

    public ZyCompatTextView(Context context) {
        super(context);
    }

    public ZyCompatTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 0 of the styleable becomes overrideColor and index 1 becomes dimensionSize, both
        // defaulting to 0, and the TypedArray is recycled once both are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.au, defStyleAttr, 0);
        overrideColor = typedArray.getColor(0, 0);
        dimensionSize = typedArray.getDimensionPixelSize(1, 0);
        typedArray.recycle();
    }

    public ZyCompatTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    @Override
    public void setTextColor(@ColorInt int color) {

        boolean vivoUnder5_0 = Util.isBrandAndLowerAndroid50("vivo");
        boolean exist = overrideColor != 0;

        if (vivoUnder5_0) {

            if (exist) {
                super.setTextColor(overrideColor);
            } else {
                super.setTextColor(color);
            }

        } else {
            super.setTextColor(color);
        }
    }

    @Override
    public void setTextColor(ColorStateList colors) {

        boolean vivoUnder5_0 = Util.isBrandAndLowerAndroid50("vivo");
        boolean exist = overrideColor != 0;

        if (vivoUnder5_0) {

            if (exist) {
                // The single override color replaces the whole ColorStateList, so per-state colors
                // such as pressed or disabled are lost while the override applies.
                super.setTextColor(overrideColor);
            } else {
                super.setTextColor(colors);
            }

        } else {
            super.setTextColor(colors);
        }
    }

    public void setTextColorForce(@ColorInt int color) {
        super.setTextColor(color);
    }
}
