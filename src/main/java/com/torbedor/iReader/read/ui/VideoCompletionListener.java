/*
 * When the video reaches its end, this stops playback through the owning BookVideoView, the same
 * call the footer makes for any event other than 11.
 */
package com.torbedor.iReader.read.ui;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final BookVideoView owner;

    VideoCompletionListener(BookVideoView popupController) {
        this.owner = popupController;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.owner.stopPlayback();
    }
}
