/*
 * Listens to the back-shelf spring-back started by slideMarkViews and, when it ends, posts
 * RefreshPageRunnable on the activity handler; the start and repeat callbacks do nothing.
 */
package com.torbedor.iReader.read.ui;

import android.view.animation.Animation;

class HideMarkAnimListener implements Animation.AnimationListener {
    final BookMarkController controller;

    HideMarkAnimListener(BookMarkController controller1) {
        controller = controller1;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        controller.activity.mHandler.post(new RefreshPageRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
