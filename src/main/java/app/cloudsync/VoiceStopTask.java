/*
 * Runnable that stops playback on the shared VoicePlayerManager instance when it is executed.
 */
package app.cloudsync;

import com.torbedor.iReader.voice.media.VoicePlayerManager;

class VoiceStopTask implements Runnable {
    final BookDeleteThread owner;

    VoiceStopTask(BookDeleteThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        VoicePlayerManager.getInstance().stop();
    }
}
