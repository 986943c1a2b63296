/*
 * Posted when the type 3 image animation ends. It reaches PinchImageView through the parent
 * listener and calls onImageViewDismiss.
 */
package com.torbedor.iReader.ui.extension.view;

class ImageViewDismissRunnable implements Runnable {
    final ImageAnimationListener mParent;

    ImageViewDismissRunnable(ImageAnimationListener mParent) {
        this.mParent = mParent;
    }

    @Override
    public void run() {
        mParent.mAnimation.outer.mImageViewListener.onImageViewDismiss();
    }
}
