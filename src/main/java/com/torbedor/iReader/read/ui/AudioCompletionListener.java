/*
 * When the track finishes, this calls the owning AudioPlayer's stop, which removes its view,
 * releases the shared player and fires onStop.
 */
package com.torbedor.iReader.read.ui;

import android.media.MediaPlayer;

class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final AudioPlayer owner;

    AudioCompletionListener(AudioPlayer audioPlayer) {
        this.owner = audioPlayer;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
        this.owner.stop();
    }
}
