/*
 * Animator counterpart of ProgressAnimationListener. Start calls handleStart on
 * MaterialProgressDrawable, and each repeat calls handleRepeat with null for the view Animation
 * and this Animator second. End and cancel do nothing, so a cancelled animator triggers no cleanup
 * here.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;

class ProgressAnimatorListener implements Animator.AnimatorListener {

    final MaterialProgressDrawable mDrawable;
    final MaterialProgressDrawable.ProgressState mListener;

    ProgressAnimatorListener(MaterialProgressDrawable mDrawable, MaterialProgressDrawable.ProgressState mListener) {
        this.mDrawable = mDrawable;
        this.mListener = mListener;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        mDrawable.handleStart();
    }

    @Override
    public void onAnimationEnd(Animator animation) {

    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        mDrawable.handleRepeat(null, animation, mListener);
    }
}
