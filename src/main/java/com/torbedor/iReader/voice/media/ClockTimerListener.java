/*
 * Handles the alarm clock timer callbacks. Ticks are ignored, and when the timer ends playback is
 * paused with a toast, but only if the player is still playing.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.app.APP;

class ClockTimerListener implements AlarmClock.ClockTimerCallback {
    final VoicePlayerManager owner;

    ClockTimerListener(VoicePlayerManager player) {
        owner = player;
    }

    @Override
    public void clockTimer(long time) {
	}

	@Override
	public void clockTimerFinish() {
		if (owner.mediaPlayer.isPlaying()) {
			owner.pause();
			APP.showToast("定时结束，关闭语音朗读");
		}
	}

}
