/*
 * Maps each animator frame into OpenBookView's mAnimProgress and posts a redraw. On a forward run
 * the progress follows the animated value; otherwise it is mirrored, so 0.25 becomes 0.75.
 */
package com.torbedor.iReader.ui.extension.view;

import android.animation.ValueAnimator;

class FlipUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final OpenBookView mView;

    FlipUpdateListener(OpenBookView mView) {
        this.mView = mView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        if (mView.mIsForward) {
            mView.mAnimProgress = (Float) animation.getAnimatedValue();
        } else {
            mView.mAnimProgress = 1 - (Float) animation.getAnimatedValue();
        }
        mView.postInvalidate();
    }
}
