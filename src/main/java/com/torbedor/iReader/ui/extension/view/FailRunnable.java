package com.torbedor.iReader.ui.extension.view;

/**
 * Posted when the closing animation (type 1) ends: tells the listener the image is gone.
 */
class FailRunnable implements Runnable {
    final ImageAnimationListener mParent;

    FailRunnable(ImageAnimationListener parent) {
        mParent = parent;
    }

    @Override
    public void run() {
        PinchImageView view = mParent.mAnimation.outer;
        if (view.mImageViewListener != null) {
            view.mImageViewListener.onImageViewDismiss();
        }
    }
}
