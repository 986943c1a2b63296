/*
 * Updates or shows the playback notification for a state change and runs on the main thread. If
 * the notification already belongs to this chapter's album, it only updates the state. Otherwise
 * it shows a new notification, but only for actions 1 and 3, and other actions are dropped.
 */
package com.torbedor.iReader.voice.media;

import app.cloudsync.BookExtraHelper;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

class PlayStateReportTask implements Runnable {
    final PlayTaskDispatcher mOwner;
    final ChapterBean mChapter;
    final int mAction;
    final String mFallbackName;

    PlayStateReportTask(PlayTaskDispatcher mOwner, ChapterBean mChapter, int mAction, String mFallbackName) {
        this.mOwner = mOwner;
        this.mChapter = mChapter;
        this.mAction = mAction;
        this.mFallbackName = mFallbackName;
    }

    @Override
    public void run() {
        PlayNotification mPlayNotification = PlayNotification.getInstance();
        // A null chapter or a missing notification instance skips the work entirely.
        if (mPlayNotification == null || mChapter == null)
            return;

        // 更新
        if (mPlayNotification.isSameAlbum(mChapter.mBookId, mChapter.mType)) {
            mPlayNotification.updateNotification(mAction);
        }
        // 显示
        else {
            if ((mAction == 1) || (mAction == 3)) {
                // Here the fallback name is used first whenever it is non-empty, which is the
                // reverse of PlayReportTask, where the chapter's book name comes first.
                mPlayNotification.showNotification(
                        mChapter.mBookId,
                        BookExtraHelper.getCoverUrl(mChapter.mType, mChapter.mBookId),
                        StringUtil.isEmptyNull(mFallbackName) ? mChapter.mBookName : mFallbackName,
                        mChapter.mChapterName,
                        mAction,
                        mChapter.mType
                );
            }
        }
    }
}
