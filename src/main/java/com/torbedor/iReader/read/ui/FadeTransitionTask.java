/*
 * Runs the end action at once if one is given, then starts a 250 ms animation from 0 to 1. The
 * animation fades both image views through FadeAnimatorUpdateListener and reports its lifecycle
 * events to a ShelfAnimatorListener holding this task.
 */
package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;
import android.widget.ImageView;

class FadeTransitionTask implements Runnable {
    final BookBrowserFragment fragment;
    final Runnable endAction;
    final ImageView fromView;
    final ImageView toView;
    
    FadeTransitionTask(BookBrowserFragment fragment, Runnable endAction, ImageView fromView, ImageView toView) {
        this.fragment = fragment;
        this.endAction = endAction;
        this.fromView = fromView;
        this.toView = toView;
    }
    
    @Override
    public void run() {
        if (endAction != null) {
            endAction.run();
        }

        ValueAnimator anim = ValueAnimator.ofFloat(0.0F, 1.0F);
        anim.addUpdateListener(new FadeAnimatorUpdateListener(this));
        anim.addListener(new ShelfAnimatorListener(this));
        anim.setDuration(250L);
        anim.start();
    }
}
