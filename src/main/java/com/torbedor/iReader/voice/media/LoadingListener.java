/*
 * Registered on every new player by initPlayer, but ignores loading notifications.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class LoadingListener implements AacPlayer.OnloadingListener {
    final AacMediaPlayer outer;

    LoadingListener(AacMediaPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onloading() {
    }
}
