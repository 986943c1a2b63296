/*
 * On each animation frame, reports to the inner-view listener the gap between the animated value
 * and the content view's current translationY, not the absolute value: animated 40 with
 * translation 50 gives -10.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ValueAnimator;

class ReboundFrameAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    
    final ReboundFrameLayout layout;
    
    ReboundFrameAnimatorListener(ReboundFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (this.layout.innerViewListener != null) {
            this.layout.innerViewListener.onInnerViewTranslationYChanged(
                    ((Float) animation.getAnimatedValue()).floatValue() - this.layout.contentView.getTranslationY());
        }
    }
    
}
