package com.torbedor.iReader.voice.media;

import com.android.internal.util.Predicate;

/**
 * This stops the current chapter when a token failure cannot be resumed.
 */
class ReloadRunnable implements Runnable {
    final TokenHttpListener owner;

    ReloadRunnable(TokenHttpListener tokenHttpListener) {
        owner = tokenHttpListener;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // The ids are read when this runs, not when it was posted.
        owner.owner.onStopped(owner.owner.currentBookId, owner.owner.currentChapterId);
    }
}
