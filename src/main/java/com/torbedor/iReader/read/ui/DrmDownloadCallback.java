/*
 * Completion callback for a DRM download that first dismisses the progress dialog. On success it
 * finishes opening a local book, jumps to drmInfo's chapter of the open book, or reports that
 * chapter as failed. On failure it stops auto-scroll and tells the layout core the chapter
 * download failed.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import task.DownloadResult;
import task.TaskCallback;

class DrmDownloadCallback implements TaskCallback {
    final BookBrowserFragment fragment;
    final DrmResultInfo drmInfo;

    DrmDownloadCallback(BookBrowserFragment fragment, DrmResultInfo drmInfo) {
        this.fragment = fragment;
        this.drmInfo = drmInfo;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object extra) {
        APP.hideProgressDialog();
        if (success) {
            if (!fragment.isFromNetwork) {
                fragment.onBookOpenSuccess();
            } else if (fragment.book != null && fragment.book.getBookItem() != null) {
                fragment.jumpToChapter(fragment.book.getBookItem().mBookID, drmInfo.chapterId, true);
            } else {
                // Fallback when the book item is missing: chapterTrace records this path, then the
                // chapter is reported as not downloaded and the chapter change is posted.
                fragment.chapterTrace = "MSG_BOOKOPEN_DRM_ERROR_NEED_BUY.isAutoOrder";
                fragment.onChapterDownloadFinished(drmInfo.bookId, drmInfo.chapterId, false);
                fragment.postChapterChange(drmInfo.chapterId);
            }
        } else {
            fragment.layoutCore.onStopAutoScroll();
            fragment.layoutCore.notifyDownLoadChapFinish(false);
        }
    }
}
