/*
 * Marks the wrapper idle and ready to switch as soon as AacPlayer reports the end of playback,
 * then posts the rest to CompletionRunnable on the main-looper handler.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.aac.player.AacPlayer;

class CompletionListener implements AacPlayer.OnCompletionListener {
    final AacMediaPlayer outer;

    CompletionListener(AacMediaPlayer outer) {
        this.outer = outer;
    }

    @Override
    public void onCompletion(AacPlayer mp) {
        outer.readyToSwitch = true;
        // Assigned directly, bypassing setState, so no state-change callback fires here.
        outer.playState = 0;
        CompletionRunnable listener = new CompletionRunnable(this, mp);
        outer.handler.post(listener);
    }
}
