/*
 * PlayerListener that ignores every callback, for places where a listener is needed but nothing
 * should react.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

public class NullTaskerListener implements PlayerListener {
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
    public void onMediaParepared(ChapterBean chapter, int duration) {

    }

    @Override
    public void onPlayerStateChanged(ChapterBean chapter, String bookName, int state) {

    }

    @Override
    public void onBufferingProgressChanged(ChapterBean chapter, int progress) {

    }

    @Override
    public void onPlayPositionChanged(ChapterBean chapter, int position) {

    }

    @Override
    public void onMediaError(int errorCode, int bufferProgress, Exception e) {

    }

    @Override
    public void onCompletion(ChapterBean chapter) {

    }

    @Override
    public void loadFeeTasker(ChapterBean chapter) {

    }

    @Override
    public void setWeight(int weight) {

    }

    @Override
    public void loadFeeTaskerFinish(ChapterBean chapter) {

    }

    @Override
    public int getWeight() {
        // Returns Integer.MAX_VALUE, the highest weight an int can hold; setWeight cannot change
        // it because the class keeps no state, unlike PlayStateListener whose default is 1.
        return Integer.MAX_VALUE;
    }
}
