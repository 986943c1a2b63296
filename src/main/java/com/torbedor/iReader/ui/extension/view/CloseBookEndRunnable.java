/*
 * Completion step posted for OpenBookView. It prepares the view, then either hands the listener to
 * finishAnimation when the general config disables animation or calls onAnimationEnd(null) on it.
 * Finally it clears mPendingTask so the view no longer holds this task as pending.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;

import com.torbedor.iReader.read.Config.ConfigMgr;

class CloseBookEndRunnable implements Runnable {

    final Animator.AnimatorListener mListener;
    final OpenBookView mView;

    CloseBookEndRunnable(OpenBookView mView, Animator.AnimatorListener mListener) {
        this.mView = mView;
        this.mListener = mListener;
    }

    @Override
    public void run() {
        mView.prepare();
        if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
            mView.finishAnimation(mListener);
        } else {
            mListener.onAnimationEnd(null);
        }
        mView.mPendingTask = null;
    }
}
