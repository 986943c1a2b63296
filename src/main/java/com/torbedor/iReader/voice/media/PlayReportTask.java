/*
 * Runs on the main thread to show the playback notification for a chapter once its play data has
 * loaded. It looks up the cover url from the chapter type and book id, and the report type becomes
 * the notification's state.
 */
package com.torbedor.iReader.voice.media;

import app.cloudsync.BookExtraHelper;

import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.voice.entity.ChapterBean;

class PlayReportTask implements Runnable {

    final PlayTaskDispatcher mOwner;
    final ChapterBean mChapter;
    final String mFallbackName;
    final int mReportType;

    PlayReportTask(PlayTaskDispatcher mOwner, ChapterBean mChapter, String mFallbackName, int mReportType) {
        this.mOwner = mOwner;
        this.mChapter = mChapter;
        this.mFallbackName = mFallbackName;
        this.mReportType = mReportType;
    }

    @Override
    public void run() {

        int bookID = mChapter.mBookId;
        String covUrl = BookExtraHelper.getCoverUrl(mChapter.mType, mChapter.mBookId);
        // The chapter's own book name is used first; the fallback applies only when that name is
        // empty or null.
        String bookName = StringUtil.isEmptyNull(mChapter.mBookName) ? mFallbackName : mChapter.mBookName;
        String chapterName = mChapter.mChapterName;
        PlayNotification.getInstance().showNotification(
                bookID,
                covUrl,
                bookName,
                chapterName,
                mReportType,
                mChapter.mType
        );
    }
}
