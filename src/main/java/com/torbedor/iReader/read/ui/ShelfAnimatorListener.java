package com.torbedor.iReader.read.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When the fade animation ends, posts a ShelfRefreshTask to the fragment's handler so the views
 * are removed in a later message, not inside the animation callback.
 */
class ShelfAnimatorListener
        extends AnimatorListenerAdapter
{
    final FadeTransitionTask owner;

    ShelfAnimatorListener(FadeTransitionTask task)
    {
        owner = task;
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        // The task gets this listener, then reaches the FadeTransitionTask through owner to get
        // the views.
        owner.fragment.getHandler().post(new ShelfRefreshTask(this));
    }
}
