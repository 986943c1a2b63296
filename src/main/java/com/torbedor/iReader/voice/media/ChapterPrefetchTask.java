package com.torbedor.iReader.voice.media;

import com.android.internal.util.Predicate;

/**
 * Reports the holder's chapter as stopped. Both mTarget.chapter and mTarget.manager must be
 * non-null when this runs.
 */
class ChapterPrefetchTask implements Runnable {
    final IdeaCallbackHolder mTarget;

    ChapterPrefetchTask(IdeaCallbackHolder target) {
        this.mTarget = target;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        mTarget.manager.onStopped(mTarget.chapter.mBookId, mTarget.chapter.mChapterId);
    }
}
