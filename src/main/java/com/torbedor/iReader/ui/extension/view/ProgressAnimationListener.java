/*
 * Connects a view Animation's lifecycle to MaterialProgressDrawable. Start calls handleStart; each
 * repeat calls handleRepeat with this Animation first and null in the Animator slot; end does
 * nothing.
 */
package com.torbedor.iReader.ui.extension.view;

import android.view.animation.Animation;

class ProgressAnimationListener implements Animation.AnimationListener {

    final MaterialProgressDrawable.ProgressState mListener;
    final MaterialProgressDrawable mDrawable;

    ProgressAnimationListener(MaterialProgressDrawable mDrawable, MaterialProgressDrawable.ProgressState mListener) {
        this.mDrawable = mDrawable;
        this.mListener = mListener;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        mDrawable.handleStart();
    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        mDrawable.handleRepeat(animation, null, mListener);
    }
}
