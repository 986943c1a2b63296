/*
 * Listener that turns player events into notification work posted to the main thread. Loaded play
 * data shows a notification, and state changes update or show it. Fee loading posts state 5, while
 * cancel, error and completion each post state 0. Callbacks that are not overridden keep
 * PlayStateListener's empty bodies and its weight of 1.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.voice.entity.ChapterBean;

public class PlayTaskDispatcher extends PlayStateListener {
    @Override
    public void loadPlayTaskerFinish(ChapterBean chapter, String bookName) {
        // Report type 0 is passed, so the notification is shown with state 0.
        postPlayReport(chapter, bookName, 0);
    }

    @Override
    public void loadFeeTasker(ChapterBean chapter) {
        postStatus(5);
    }

    @Override
    public void cancel(int bookId, int chapterId) {
        postStatus(0);
    }

    @Override
    public void onMediaError(int errorCode, int bufferProgress, Exception e) {
        postStatus(0);
    }

    @Override
    public void onCompletion(ChapterBean chapter) {
        postStatus(0);
    }

    @Override
    public void onPlayerStateChanged(ChapterBean chapter, String bookName, int state) {
        postPlayState(chapter, bookName, state);
    }

    private void postPlayReport(ChapterBean chapter, String bookName, int state) {
        // Each event creates a new task that holds the chapter by reference, so any change to the
        // chapter before the task runs is what the notification shows.
        IreaderApplication.getInstance().runOnMainThread(
                new PlayReportTask(this, chapter, bookName, state)
        );
    }

    private void postPlayState(ChapterBean chapter, String bookName, int state) {
        IreaderApplication.getInstance().runOnMainThread(
                new PlayStateReportTask(this, chapter, state, bookName)
        );
    }

    private void postStatus(int status) {
        IreaderApplication.getInstance().runOnMainThread(
                new PlayStopTask(this, status)
        );
    }
}
