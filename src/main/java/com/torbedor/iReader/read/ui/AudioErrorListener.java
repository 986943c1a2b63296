/*
 * On any playback error, this stops the owning AudioPlayer, which tears down its view, receiver
 * and audio focus.
 */
package com.torbedor.iReader.read.ui;

import android.media.MediaPlayer;

class AudioErrorListener implements MediaPlayer.OnErrorListener {
    final AudioPlayer owner;

    AudioErrorListener(AudioPlayer audioPlayer) {
        this.owner = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        this.owner.stop();
        // False reports the error to MediaPlayer as unhandled.
        return false;
    }
}
