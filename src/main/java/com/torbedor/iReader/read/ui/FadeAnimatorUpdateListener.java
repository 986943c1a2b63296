/*
 * Sets both views of its FadeTransitionTask to one minus the animated value on every frame, so as
 * the value runs from 0 to 1 each alpha falls from 1 to 0, for example 0.75 at 0.25.
 */
package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;

class FadeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FadeTransitionTask owner;
    
    FadeAnimatorUpdateListener(FadeTransitionTask owner) {
        this.owner = owner;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        owner.fromView.setAlpha(1.0F - ((Float) anim.getAnimatedValue()).floatValue());
        owner.toView.setAlpha(1.0F - ((Float) anim.getAnimatedValue()).floatValue());
    }
}
