package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

/** Saves the chapter where playback stopped or paused, off the main thread. */
class StopStateRunnable implements Runnable {
    final VoiceMediaPlayerImpl owner;
    final ChapterBean bean;

    StopStateRunnable(VoiceMediaPlayerImpl owner, ChapterBean bean) {
        this.owner = owner;
        this.bean = bean;
    }

    @Override
    public void run() {
        VoiceMediaPlayerImpl.saveChapter(bean);
    }
}
