/*
 * Tracks MediaView's surface lifecycle. Creation stores the holder and opens the video. A size
 * change applies a saved seek once the prepared player's video size matches the surface.
 * Destruction drops the holder and releases the player.
 */
package com.torbedor.iReader.ui.extension.view;

import android.view.SurfaceHolder;

class SurfaceCallback implements SurfaceHolder.Callback {

    final MediaView mView;

    SurfaceCallback(MediaView mView) {
        this.mView = mView;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        mView.mSurfaceWidth = w;
        mView.mSurfaceHeight = h;
        boolean isValidState = (mView.mMediaPlayer != null && mView.mIsPrepared);
        boolean hasValidSize = (mView.mVideoWidth == w && mView.mVideoHeight == h);
        // Pairs with PreparedListener, which leaves the seek pending while the surface size
        // differs from the video size.
        if (isValidState && hasValidSize) {
            if (mView.mSeekWhenPrepared != 0) {
                mView.mMediaPlayer.seekTo(mView.mSeekWhenPrepared);
                mView.mSeekWhenPrepared = 0;
            }
            if (mView.mMediaController != null) {
                mView.mMediaController.show();
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mView.mSurfaceHolder = holder;
        mView.openVideo();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // after we return from this we can't use the surface any more
        mView.mSurfaceHolder = null;
        if (mView.mMediaController != null) {
            mView.mMediaController.hide();
        }

        // The player is nulled after release so that later callbacks, such as surfaceChanged, see
        // no player.
        if (mView.mMediaPlayer != null) {
            mView.mMediaPlayer.reset();
            mView.mMediaPlayer.release();
            mView.mMediaPlayer = null;
        }
    }
}
