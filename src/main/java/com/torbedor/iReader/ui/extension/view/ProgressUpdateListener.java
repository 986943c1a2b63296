/*
 * Animator-based frame driver for MaterialProgressDrawable, like ProgressAnimation. Each update
 * passes the animator's fraction, with the progress state, to updateProgress.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;

class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final MaterialProgressDrawable mDrawable;
    final MaterialProgressDrawable.ProgressState mListener;

    ProgressUpdateListener(MaterialProgressDrawable mDrawable, MaterialProgressDrawable.ProgressState mListener) {
        this.mDrawable = mDrawable;
        this.mListener = mListener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // getAnimatedFraction is the interpolated fraction from 0 to 1, not the animated value.
        float fraction = animation.getAnimatedFraction();
        mDrawable.updateProgress(fraction, mListener);
    }
}
