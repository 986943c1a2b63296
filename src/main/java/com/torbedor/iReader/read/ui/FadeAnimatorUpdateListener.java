package com.torbedor.iReader.read.ui;

import android.animation.ValueAnimator;

import com.android.internal.util.Predicate;

class FadeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final FadeTransitionTask owner;
    
    FadeAnimatorUpdateListener(FadeTransitionTask owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator anim) {
        // Both views get the same alpha, going from 1 down to 0; at value 0.25 each alpha is 0.75.
        owner.fromView.setAlpha(1.0F - ((Float) anim.getAnimatedValue()).floatValue());
        owner.toView.setAlpha(1.0F - ((Float) anim.getAnimatedValue()).floatValue());
    }
}
