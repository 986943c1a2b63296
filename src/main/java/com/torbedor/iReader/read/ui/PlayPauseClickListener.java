/*
 * Toggles the shared player from the control view's play button: it pauses when playing and
 * otherwise resumes, which asks for audio focus again and may refuse with a toast.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.app.MediaPlayerHolder;

class PlayPauseClickListener implements View.OnClickListener {
    final AudioPreparedListener owner;

    PlayPauseClickListener(AudioPreparedListener audioPreparedListener) {
        this.owner = audioPreparedListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        if (MediaPlayerHolder.getInstance().getMediaPlayer().isPlaying()) {
            this.owner.player.pause();
        } else {
            this.owner.player.resume();
        }
    }
}
