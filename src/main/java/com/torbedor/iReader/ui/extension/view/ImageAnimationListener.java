/*
 * Handles the end of PinchImageView's in-book animation according to its type code. Type 3 posts a
 * dismiss callback, type 1 marks the view closing and posts FailRunnable, and type 2 may lock the
 * image to its scaled size and post ChapterParseTask. Start and repeat events are ignored.
 */
package com.torbedor.iReader.ui.extension.view;

import android.view.animation.Animation;

class ImageAnimationListener implements Animation.AnimationListener {

    final PinchImageView.ImageViewInBookAnimation mAnimation;

    ImageAnimationListener(PinchImageView.ImageViewInBookAnimation mAnimation) {
        this.mAnimation = mAnimation;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The animation is cleared before any follow-up is posted, so the view has stopped
        // applying it when that follow-up runs.
        mAnimation.outer.clearAnimation();
        if (mAnimation.mAnimationType == 3) {
            if (mAnimation.outer.mImageViewListener != null) {
                // RestoreAnimRunnable sets type 3. Posting lets the dismiss listener run after
                // this callback has returned.
                mAnimation.outer.post(new ImageViewDismissRunnable(ImageAnimationListener.this));
            }
        } else if (mAnimation.mAnimationType == 1) {
            if (mAnimation.outer.mImageViewListener != null) {
                mAnimation.outer.mIsClosing = true;
                mAnimation.outer.post(new FailRunnable(this));
            }
        } else if (mAnimation.mAnimationType == 2) {
            // ZoomBackAnimRunnable sets type 2. The fixed size is recorded only when mShouldFix is
            // set: a 401 by 300 image at mScaleAdjust 1.5 gives 601 by 450, because the int cast
            // truncates 601.5.
            if (mAnimation.outer.mShouldFix) {
                mAnimation.outer.mFixed = true;
                int w = mAnimation.outer.getImageWidth();
                int h = mAnimation.outer.getImageHeight();
                mAnimation.outer.mFixedWidth = (int) (w * mAnimation.outer.mScaleAdjust);
                mAnimation.outer.mFixedHeight = (int) (h * mAnimation.outer.mScaleAdjust);
                mAnimation.outer.setIsFirstFix(false);
                if (mAnimation.outer.mImageViewListener != null) {
                    mAnimation.outer.mIsClosing = true;
                    mAnimation.outer.post(new ChapterParseTask(this));
                }
            }
        }
    }
}
