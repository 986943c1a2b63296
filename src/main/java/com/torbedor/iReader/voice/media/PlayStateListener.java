/*
 * Base PlayerListener with empty bodies for every callback, so subclasses override only the events
 * they need; it stores the weight that setWeight gives it.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

public abstract class PlayStateListener implements PlayerListener {
    /**
     * Default weight used until setWeight is called; NullTaskerListener reports Integer.MAX_VALUE
     * instead.
     */
    private int mWeight = 1;

    @Override
    public void setWeight(int w) {
        // No range check is made, so any int, including a negative one, is kept.
        mWeight = w;
    }

    @Override
    public int getWeight() {
        return mWeight;
    }

    @Override
    public void loadPlayTasker(int bookId, int chapterId) {

    }

    @Override
    public void loadPlayTaskerFinish(ChapterBean chapter, String bookName) {

    }

    @Override
    public void cancel(int bookId, int chapterId) {

    }

    @Override
    public void onMediaParepared(ChapterBean chapter, int bufferProgress) {

    }

    @Override
    public void onPlayerStateChanged(ChapterBean chapter, String bookName, int actionId) {

    }

    @Override
    public void onBufferingProgressChanged(ChapterBean chapter, int bufferProgress) {

    }

    @Override
    public void onPlayPositionChanged(ChapterBean chapter, int position) {

    }

    @Override
    public void onCompletion(ChapterBean chapter) {

    }

    @Override
    public void onMediaError(int errorCode, int bufferProgress, Exception e) {

    }

    @Override
    public void loadFeeTasker(ChapterBean chapter) {

    }

    @Override
    public void loadFeeTaskerFinish(ChapterBean chapter) {

    }
}
