package com.torbedor.iReader.ui.extension.view;

/**
 * Posted when a zoom back (type 2) ends on an image that had to be fixed at its size: the image
 * view is closed and the listener told so.
 */
class ChapterParseTask implements Runnable {
    final ImageAnimationListener mParent;

    ChapterParseTask(ImageAnimationListener parent) {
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
