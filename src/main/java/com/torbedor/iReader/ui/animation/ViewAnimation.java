package com.torbedor.iReader.ui.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Moves a view's translationY from one value to another as the animation runs.
 */
public class ViewAnimation extends Animation {
    private final View mView;
    private final float mFrom;
    private final float mTo;

    public ViewAnimation(View view, float from, float to) {
        mView = view;
        mFrom = from;
        mTo = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        mView.setTranslationY(mFrom + (mTo - mFrom) * interpolatedTime);
    }
}
