/*
 * Finishes a play call once the shared player is ready. It starts playback, records the URL as
 * current, and wires the play/pause and stop buttons. It then attaches the control container at
 * the bottom centre of the parent view and notifies the callback.
 */
package com.torbedor.iReader.read.ui;

import android.media.MediaPlayer;
import android.widget.FrameLayout;

import com.torbedor.iReader.app.MediaPlayerHolder;

class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    final AudioPlayer player;
    final String url;

    AudioPreparedListener(AudioPlayer audioPlayer, String str) {
        this.player = audioPlayer;
        this.url = str;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
        MediaPlayerHolder.getInstance().getMediaPlayer().start();
        this.player.currentUrl = this.url;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        // 81 is bottom plus horizontal-centre gravity; -2 sizes the container to wrap its content.
        layoutParams.gravity = 81;
        this.player.audioView.mPlayView.setOnClickListener(new PlayPauseClickListener(this));
        this.player.audioView.mStopView.setOnClickListener(new AudioStopClickListener(this));
        // The container is reused across tracks, so audioView is added to it only the first time,
        // while play and stop detach the whole container.
        if (this.player.container.getChildCount() == 0) {
            this.player.container.addView(this.player.audioView);
        }
        this.player.parentView.addView(this.player.container, layoutParams);
        if (this.player.callback != null) {
            this.player.callback.onStart();
        }
    }
}
