/*
 * Stops the manager's current book and chapter; it is posted when a token reply fails and the book
 * is not resumable.
 */
package com.torbedor.iReader.voice.media;

class ReloadRunnable implements Runnable {
    final TokenHttpListener owner;

    ReloadRunnable(TokenHttpListener tokenHttpListener) {
        owner = tokenHttpListener;
    }

    @Override
    public void run() {
        owner.owner.onStopped(owner.owner.currentBookId, owner.owner.currentChapterId);
    }
}
