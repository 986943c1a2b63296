/*
 * Runs on the player manager's handler after an account change. It stops playback, then clears the
 * media URL and token on every chapter in the manager's list, so no chapter keeps the previous
 * account's values.
 */
package com.torbedor.iReader.voice.media;

import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.Iterator;

class AccountClearTask implements Runnable {
    final AccountChangeListener owner;

    AccountClearTask(AccountChangeListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        // stop
        owner.owner.stop();
        // 清除章节的播放地址和token
        if (owner.owner.chapterList != null) {
            Iterator<ChapterBean> iterator = owner.owner.chapterList.iterator();
            while (iterator.hasNext()) {
                ChapterBean next = iterator.next();
                next.mMediaUrl = null;
                next.mToken = null;
            }
        }
    }
}
