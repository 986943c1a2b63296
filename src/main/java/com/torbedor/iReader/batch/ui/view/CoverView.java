package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Cover setters that draw nothing. Every method is a no-op apart from setCover delegating to
 * applyCover.
 */
public class CoverView extends View {

    public CoverView(Context context) {
        super(context);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    public void setCoverBitmap(Bitmap bitmap) {

    }

    public void setCoverDrawable(BitmapDrawable drawable) {

    }

    /**
     * Equivalent to applyCover without animation.
     */
    public void setCover(Bitmap bitmap) {
        applyCover(bitmap, false);
    }

    public void applyCover(Bitmap bitmap, boolean animated) {

    }

    public void clearCover() {

    }

    public void resetCover() {
    }
}
