package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

/** Saves the chapter with its play position, off the main thread. */
class ProgressSaveRunnable implements Runnable {
    final VoiceMediaPlayerImpl owner;
    final ChapterBean bean;

    ProgressSaveRunnable(VoiceMediaPlayerImpl owner, ChapterBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        VoiceMediaPlayerImpl.saveChapter(bean);
    }
}
