/*
 * Reacts to playback reaching the end. It hides MediaView's controller if one is attached, then
 * forwards the event to the client completion listener, passing MediaView's own player rather than
 * the callback argument.
 */
package com.torbedor.iReader.ui.extension.view;

import android.media.MediaPlayer;

class CompletionListener implements MediaPlayer.OnCompletionListener {

    final MediaView mView;

    CompletionListener(MediaView mView) {
        this.mView = mView;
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
