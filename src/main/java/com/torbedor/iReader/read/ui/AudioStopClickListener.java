/*
 * Wired to the control view's stop button by AudioPreparedListener; a click fully stops the owning
 * player, removes its view and releases playback.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

class AudioStopClickListener implements View.OnClickListener {
    final AudioPreparedListener owner;

    AudioStopClickListener(AudioPreparedListener audioPreparedListener) {
        this.owner = audioPreparedListener;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.owner.player.stop();
    }
}
