/*
 * Control surface for chapter playback: play by book, chapter and type, pause, stop, and read the
 * current chapter and state.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

public interface PlaybackController {
    void play(int bookId, int chapterId, int type);

    void pause();

    void stop();

    ChapterBean getCurrentChapter();

    int getPlayState();
}
