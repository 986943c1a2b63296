package com.torbedor.iReader.ui.extension.view;

import android.media.MediaPlayer;

import com.android.internal.util.Predicate;

/**
 * Only stores the percentage, and no redraw is triggered here.
 */
class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final MediaView mView;

    BufferingListener(MediaView mView) {
        this.mView = mView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mView.mCurrentBufferPercentage = percent;
    }
}
