/*
 * Listens to the mark-layout animation from slideMarkViews and, when it ends, posts
 * ToggleBookMarkRunnable with the drag distance.
 */
package com.torbedor.iReader.read.ui;

import android.view.animation.Animation;

class ShowMarkAnimListener implements Animation.AnimationListener {
    final BookMarkController controller;

    /**
     * Content translation when the spring-back began; always zero or positive on this path.
     */
    final float offset;

    ShowMarkAnimListener(BookMarkController controller1, float offset1) {
        controller = controller1;
        offset = offset1;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        controller.activity.mHandler.post(new ToggleBookMarkRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
