/*
 * A plain View that exposes cover-image entry points. setCover forwards its bitmap to applyCover
 * with the animated flag false, and the constructors pass their arguments straight to View.
 * applyCover, the other setters, clearCover and resetCover hold no state and draw nothing.
 */
package com.torbedor.iReader.batch.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class CoverView extends View {

    public CoverView(Context context) {
        super(context);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CoverView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCoverBitmap(Bitmap bitmap) {

    }

    public void setCoverDrawable(BitmapDrawable drawable) {

    }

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
