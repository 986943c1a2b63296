/*
 * Saves the read-stats record, then reposts itself on the main handler after getSaveInterval. This
 * forms a repeating save loop that ends once the record is null or the handler is gone.
 */
package com.torbedor.iReader.voice.media;

class PeriodicSaveTask implements Runnable {
    final VoiceMediaPlayerImpl owner;

    PeriodicSaveTask(VoiceMediaPlayerImpl player) {
        owner = player;
    }

    @Override
    public void run() {
        if (owner.mRecord != null) {
            owner.mRecord.saveData();
            if (owner.mMainHandler != null) {
                owner.mMainHandler.postDelayed(owner.mPeriodicSaveTask, owner.getSaveInterval());
            }
        }
    }
}
