package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

/**
 * Indeterminate circular progress view; it spins while it is shown and attached.
 */
public class MaterialProgressBar extends ImageView {

    private final MaterialProgressDrawable mDrawable;

    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        mDrawable = new MaterialProgressDrawable(Color.GRAY, stroke);
        setImageDrawable(mDrawable);
    }

    public void setProgressColor(int color) {
        mDrawable.setColor(color);
    }

    public void startProgressAnim() {
        mDrawable.start();
    }

    public void stopProgressAnim() {
        mDrawable.stop();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (getVisibility() == VISIBLE) {
            mDrawable.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mDrawable.stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (mDrawable == null) {
            return;
        }
        if (visibility == VISIBLE && isShown()) {
            mDrawable.start();
        } else {
            mDrawable.stop();
        }
    }
}
