/*
 * Completion step for OpenBookView. It prepares the view, then passes the listener to
 * finishAnimation when the general config disables animation, or calls the listener's
 * onAnimationEnd with a null animator otherwise.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;

import com.torbedor.iReader.read.Config.ConfigMgr;

class OpenBookEndRunnable implements Runnable {

    final Animator.AnimatorListener mListener;
    final OpenBookView mView;

    OpenBookEndRunnable(OpenBookView mView, Animator.AnimatorListener mListener) {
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
    }
}
