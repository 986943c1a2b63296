/*
 * Converts the playback position and duration to whole seconds, stores their ratio as progress and
 * reports percent, position and duration; nothing is reported while playType is 2.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;
import com.torbedor.iReader.tools.LOG;

class ProgressListener implements AacPlayer.OnProgressListener {
    final AacMediaPlayer outer;

    ProgressListener(AacMediaPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onPlayPositionChange(AacPlayer mp, int bufferIndex) {
        LOG.I("TingMediaPlayer", "onPlayPositionChange:+" + bufferIndex);
        if (outer.playType != 2) {
            int duration = AacMediaPlayer.getDurationSeconds(mp);
            int position = AacMediaPlayer.toSeconds(bufferIndex);
            // E.g. bufferIndex 45000 with duration 180 gives position 45, progress 0.25 and
            // percent 25; a zero duration yields progress 0.
            outer.progress = duration == 0 ? 0 : position * 1.0f / duration;
            outer.callback.onProgress((int) (outer.progress * 100), position, duration);
        }
    }
}
