/*
 * Keeps MediaView's video size in step with the player, reading it from the player rather than
 * from the callback arguments. The surface is fixed to that size only when both dimensions are
 * nonzero, since zero means the size is unknown.
 */
package com.torbedor.iReader.ui.extension.view;

import android.media.MediaPlayer;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final MediaView mView;

    VideoSizeListener(MediaView mView) {
        this.mView = mView;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        mView.mVideoWidth = mp.getVideoWidth();
        mView.mVideoHeight = mp.getVideoHeight();
        if (mView.mVideoWidth != 0 && mView.mVideoHeight != 0) {
            mView.getHolder().setFixedSize(mView.mVideoWidth, mView.mVideoHeight);
        }
    }
}
