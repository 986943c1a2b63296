/*
 * Starts PinchImageView's type 2 animation from the current position and scale back to mStartingX,
 * mStartingY and mStartingScale. When it ends, ImageAnimationListener may lock the image to its
 * scaled size.
 */
package com.torbedor.iReader.ui.extension.view;

class ZoomBackAnimRunnable implements Runnable {

    final PinchImageView mView;

    ZoomBackAnimRunnable(PinchImageView mView) {
        this.mView = mView;
    }

    @Override
    public void run() {
        mView.mAnimationStep = 0;
        mView.mBookAnimation.resetDate();
        mView.mBookAnimation.setAnimationType(2);
        mView.mAnimStartX = mView.mCurrentX;
        mView.mAnimEndX = mView.mStartingX;
        mView.mAnimStartY = mView.mCurrentY;
        mView.mAnimEndY = mView.mStartingY;
        mView.mAnimStartScale = mView.mScaleAdjust;
        mView.mAnimEndScale = mView.mStartingScale;
        mView.startAnimation(mView.mBookAnimation);
    }
}
