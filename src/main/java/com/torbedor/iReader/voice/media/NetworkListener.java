/*
 * Turns downloaded bytes into a whole percentage for callback.onBuffering; the wait-start,
 * wait-stop and speed-change events are ignored.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class NetworkListener implements com.torbedor.aac.player.AacPlayer.NetworkListener {
    final AacMediaPlayer outer;

    NetworkListener(AacMediaPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onPlayerStartWaitDownloadData(AacPlayer mp) {
    }

    @Override
    public void onPlayerStopWaitDownloadData(AacPlayer mp) {
    }

    @Override
    public void onPlayerDownloadingData(AacPlayer mp, int cacheLength, int size) {
        // Integer math truncates, e.g. 300 of 1200 gives 25 and 1199 of 1200 gives 99.
        int percent = cacheLength * 100 / size;
        outer.callback.onBuffering(percent);
    }

    @Override
    public void onPlayerDownloadSpeedChange(AacPlayer mp, int speed) {
    }
}
