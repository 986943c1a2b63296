package com.torbedor.iReader.ui.extension.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.android.internal.util.Predicate;

/**
 * A view Animation that passes the already interpolated time straight to the drawable's progress
 * update on each frame.
 */
class ProgressAnimation extends Animation {

    final MaterialProgressDrawable mDrawable;
    final MaterialProgressDrawable.ProgressState mListener;

    ProgressAnimation(MaterialProgressDrawable mDrawable, MaterialProgressDrawable.ProgressState mListener) {
        this.mDrawable = mDrawable;
        this.mListener = mListener;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        mDrawable.updateProgress(interpolatedTime, mListener);
    }
}
