package com.torbedor.iReader.batch.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Makes the chapter panel visible as its fade-in starts and flips the arrow.
 */
class SelectionsShowAnimListener extends AnimatorListenerAdapter {
    final SelectionsFragment fragment;

    SelectionsShowAnimListener(SelectionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.chapterScrollView.setVisibility(View.VISIBLE);
        fragment.rotateChapterArrow();
    }
}
