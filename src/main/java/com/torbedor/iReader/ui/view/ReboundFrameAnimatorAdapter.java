/*
 * As soon as the rebound animation starts, and before any update frame, tells the rebound frame's
 * inner-view listener, if set, that the drag was released.
 */
package com.torbedor.iReader.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ReboundFrameAnimatorAdapter extends AnimatorListenerAdapter {
    
    final ReboundFrameLayout layout;
    
    ReboundFrameAnimatorAdapter(ReboundFrameLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public void onAnimationStart(Animator animation) {
        if (this.layout.innerViewListener != null) {
            this.layout.innerViewListener.onReleaseDrag();
        }
    }
    
}
