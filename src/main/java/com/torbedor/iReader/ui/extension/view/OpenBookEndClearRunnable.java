/*
 * Completion step posted for OpenBookView, with the same steps as CloseBookEndRunnable. It
 * prepares the view, then calls finishAnimation with the listener when the general config disables
 * animation, or onAnimationEnd(null) otherwise, and finally clears mPendingTask.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;

import com.torbedor.iReader.read.Config.ConfigMgr;

class OpenBookEndClearRunnable implements Runnable {

    final Animator.AnimatorListener mListener;
    final OpenBookView mView;

    OpenBookEndClearRunnable(OpenBookView mView, Animator.AnimatorListener mListener) {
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
