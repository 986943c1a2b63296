package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Removes the free-space line once its hide animation has ended.
 */
class FreeSpaceHideListener extends AnimatorListenerAdapter {
    final SelectionsFragment fragment;

    FreeSpaceHideListener(SelectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        animation.removeListener(this);
        fragment.freeSpaceText.setVisibility(View.GONE);
    }
}
