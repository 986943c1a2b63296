/*
 * Defers a fee load to whatever thread runs it, passing the chapter captured at construction to
 * the manager's onLoadFee.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

class ChapterPlayTask implements Runnable {
    final VoicePlayerManager owner;
    final ChapterBean bean;

    ChapterPlayTask(VoicePlayerManager manager, ChapterBean chapterbean) {
        owner = manager;
        bean = chapterbean;
    }

    @Override
    public void run() {
        owner.onLoadFee(bean);
    }
}
