/*
 * Starts PinchImageView's type 3 animation from the current position and scale back to the saved
 * restore values. mAnimationStep is reset to 0 and resetDate is called before starting. When this
 * animation ends, ImageAnimationListener posts the dismiss callback.
 */
package com.torbedor.iReader.ui.extension.view;

class RestoreAnimRunnable implements Runnable {

    final PinchImageView mView;

    RestoreAnimRunnable(PinchImageView mView) {
        this.mView = mView;
    }

    @Override
    public void run() {
        mView.mAnimationStep = 0;
        mView.mBookAnimation.resetDate();
        mView.mBookAnimation.setAnimationType(3);
        mView.mAnimStartX = mView.mCurrentX;
        mView.mAnimEndX = mView.mRestoreX;
        mView.mAnimStartY = mView.mCurrentY;
        mView.mAnimEndY = mView.mRestoreY;
        mView.mAnimStartScale = mView.mScaleAdjust;
        mView.mAnimEndScale = mView.mRestoreScale;
        mView.startAnimation(mView.mBookAnimation);
    }
}
