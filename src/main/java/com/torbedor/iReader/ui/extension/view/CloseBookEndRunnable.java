package com.torbedor.iReader.ui.extension.view;

import android.animation.Animator;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.read.Config.ConfigMgr;

class CloseBookEndRunnable implements Runnable {

    final Animator.AnimatorListener mListener;
    final OpenBookView mView;

    CloseBookEndRunnable(OpenBookView mView, Animator.AnimatorListener mListener) {
        this.mView = mView;
        this.mListener = mListener;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        mView.prepare();
        if (ConfigMgr.getInstance().getGeneralConfig().mDisableAnimation) {
            mView.finishAnimation(mListener);
        } else {
            mListener.onAnimationEnd(null);
        }
        // Cleared last, so the pending task still refers to this runnable while the callbacks run.
        mView.mPendingTask = null;
    }
}
