/*
 * Runnable that passes one state code to the playback notification; PlayTaskDispatcher uses it for
 * codes 0 and 5.
 */
package com.torbedor.iReader.voice.media;

class PlayStopTask implements Runnable {
    final PlayTaskDispatcher mOwner;
    final int mAction;

    PlayStopTask(PlayTaskDispatcher mOwner, int mAction) {
        this.mOwner = mOwner;
        this.mAction = mAction;
    }

    @Override
    public void run() {
        PlayNotification.getInstance().updateNotification(mAction);
    }
}
