/*
 * Listens to the back-shelf animation started by retractMarkViews and, when it ends, posts
 * RefreshPageAfterAnimRunnable on the activity handler; the start and repeat callbacks do nothing.
 */
package com.torbedor.iReader.read.ui;

import android.view.animation.Animation;

class RetractMarkAnimListener implements Animation.AnimationListener {
    final BookMarkController controller;

    RetractMarkAnimListener(BookMarkController controller1) {
        controller = controller1;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        controller.activity.mHandler.post(new RefreshPageAfterAnimRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
