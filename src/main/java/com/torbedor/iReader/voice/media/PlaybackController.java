package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

public interface PlaybackController {
    /**
     * Passes a chapter id together with its progress and duration.
     */
    void updatePlayback(final int chapterId, final int progress, final int duration);

    void play();

    void pause();

    ChapterBean getChapter();

    int getPlayPosition();
}
