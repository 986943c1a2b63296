/*
 * Forwards MediaPlayer buffering progress to MediaView by storing the latest percentage, from 0 to
 * 100, in mCurrentBufferPercentage.
 */
package com.torbedor.iReader.ui.extension.view;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final MediaView mView;

    BufferingListener(MediaView mView) {
        this.mView = mView;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mView.mCurrentBufferPercentage = percent;
    }
}
