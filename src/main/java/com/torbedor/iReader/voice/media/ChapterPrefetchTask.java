/*
 * Runnable that reports the holder's chapter as stopped to its manager, passing that chapter's
 * book and chapter ids.
 */
package com.torbedor.iReader.voice.media;

class ChapterPrefetchTask implements Runnable {
    final IdeaCallbackHolder mTarget;

    ChapterPrefetchTask(IdeaCallbackHolder target) {
        this.mTarget = target;
    }

    @Override
    public void run() {
        mTarget.manager.onStopped(mTarget.chapter.mBookId, mTarget.chapter.mChapterId);
    }
}
