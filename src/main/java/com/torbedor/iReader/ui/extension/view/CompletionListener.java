package com.torbedor.iReader.ui.extension.view;

import android.media.MediaPlayer;

import com.android.internal.util.Predicate;

/**
 * Hides the controller before the client's completion listener is told, passing it the view's own
 * player.
 */
class CompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaView mView;

    CompletionListener(MediaView mView) {
        this.mView = mView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {

        if (mView.mMediaController != null) {
            mView.mMediaController.hide();
        }

        if (mView.mOnCompletionListener != null) {
            mView.mOnCompletionListener.onCompletion(mView.mMediaPlayer);
        }
    }
}
