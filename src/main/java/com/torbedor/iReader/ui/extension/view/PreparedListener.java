/*
 * Completes MediaView's asynchronous prepare. It marks the player prepared, notifies the client,
 * enables the controller and reads the video size, then applies the seek and start requests saved
 * during preparation. With a known size, the surface is fixed to it, and saved requests apply only
 * if the surface already has that size; otherwise SurfaceCallback applies the seek later. With a
 * zero size, as for media without video, the requests apply at once.
 */
package com.torbedor.iReader.ui.extension.view;

import android.media.MediaPlayer;

class PreparedListener implements MediaPlayer.OnPreparedListener {

    final MediaView mView;

    PreparedListener(MediaView mView) {
        this.mView = mView;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mView.mIsPrepared = true;

        if (mView.mOnPreparedListener != null) {
            mView.mOnPreparedListener.onPrepared(mView.mMediaPlayer);
        }

        if (mView.mMediaController != null) {
            mView.mMediaController.setEnabled(true);
        }
        mView.mVideoWidth = mp.getVideoWidth();
        mView.mVideoHeight = mp.getVideoHeight();

        if (mView.mVideoWidth != 0 && mView.mVideoHeight != 0) {
            mView.getHolder().setFixedSize(mView.mVideoWidth, mView.mVideoHeight);
            // Example: a 640 by 360 video on a surface still at 1280 by 720 skips this block until
            // surfaceChanged reports 640 by 360.
            if (mView.mSurfaceWidth == mView.mVideoWidth && mView.mSurfaceHeight == mView.mVideoHeight) {
                if (mView.mSeekWhenPrepared != 0) {
                    mView.mMediaPlayer.seekTo(mView.mSeekWhenPrepared);
                    // Each saved request is reset after use, so it is applied only once.
                    mView.mSeekWhenPrepared = 0;
                }
                if (mView.mStartWhenPrepared) {
                    mView.mMediaPlayer.start();
                    mView.mStartWhenPrepared = false;
                    if (mView.mMediaController != null) {
                        mView.mMediaController.show();
                    }
                } else {
                    if (!mView.isPlaying()) {
                        if ((mView.mSeekWhenPrepared != 0) || mView.getCurrentPosition() > 0) {
                            if (mView.mMediaController != null) {
                                // Show the media controls when we're paused into a video and make 'em stick.
                                mView.mMediaController.show(0);
                            }
                        }
                    }
                }
            }
        } else {
            if (mView.mSeekWhenPrepared != 0) {
                mView.mMediaPlayer.seekTo(mView.mSeekWhenPrepared);
                mView.mSeekWhenPrepared = 0;
            }

            if (mView.mStartWhenPrepared) {
                mView.mMediaPlayer.start();
                mView.mStartWhenPrepared = false;
            }
        }
    }
}
