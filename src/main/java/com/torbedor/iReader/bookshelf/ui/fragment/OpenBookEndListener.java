package com.torbedor.iReader.bookshelf.ui.fragment;

import android.animation.Animator;

import com.torbedor.iReader.app.IreaderApplication;

/**
 * When the closing (reverse) book animation ends, the shelf is unlocked and the open-book view is
 * cleared and detached.
 */
class OpenBookEndListener implements Animator.AnimatorListener {
    final AbsBookShelfFragment fragment;

    OpenBookEndListener(AbsBookShelfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        fragment.animating2 = false;
        if (fragment.openBookView != null) {
            fragment.openBookView.clearCache();
        }
        IreaderApplication.getInstance().getHandler().post(new ClearShelfCacheTask(fragment));
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
