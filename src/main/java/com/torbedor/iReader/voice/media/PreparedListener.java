/*
 * When AacPlayer reports prepared, posts cleanup of parked players to the main thread, reports the
 * duration in whole seconds and sets state 3, which is reported as 0 in mode 2.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class PreparedListener implements AacPlayer.OnPreparedListener {
    final AacMediaPlayer outer;

    PreparedListener(AacMediaPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onPrepared(AacPlayer mp) {
        PreparedRunnable listener = new PreparedRunnable(this);
        outer.handler.post(listener);
        outer.callback.onPrepared(AacMediaPlayer.getDurationSeconds(mp));
        outer.setState(3);
    }
}
