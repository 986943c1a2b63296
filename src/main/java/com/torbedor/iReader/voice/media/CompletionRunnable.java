/*
 * Runs on the main thread after completion: stops the newest parked mode 2 player if there is one,
 * then reports completion unless the finished player itself was in mode 2.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class CompletionRunnable implements Runnable {
    final CompletionListener listener;
    final AacPlayer mp;

    CompletionRunnable(CompletionListener listener, AacPlayer mp) {
        this.listener = listener;
        this.mp = mp;
    }

    @Override
    public void run() {
        AacPlayer cache = listener.outer.findCachedPlayer();
        if (cache != null) {
            cache.stopDelay();
        }
        if (mp.getPlayMode() != 2) {//缓存播放状态下,不回调此方法,因为没有播放完成一说
            listener.outer.callback.onPlayComplete();
        }
    }
}
