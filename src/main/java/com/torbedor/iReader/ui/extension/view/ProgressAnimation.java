/*
 * View-animation driver for MaterialProgressDrawable. Each frame's interpolated time, 0 to 1 after
 * the interpolator, goes to updateProgress with the progress state. No Transformation is set, so
 * the view itself is not moved.
 */
package com.torbedor.iReader.ui.extension.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ProgressAnimation extends Animation {

    final MaterialProgressDrawable mDrawable;
    final MaterialProgressDrawable.ProgressState mListener;

    ProgressAnimation(MaterialProgressDrawable mDrawable, MaterialProgressDrawable.ProgressState mListener) {
        this.mDrawable = mDrawable;
        this.mListener = mListener;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        mDrawable.updateProgress(interpolatedTime, mListener);
    }
}
