/*
 * Handles the end of a download task for one chapter index, and always hides the progress dialog
 * first. On the last call it reports book open success when the book is not from the network. If
 * the book is from the network, it reloads the serialized chapter when tryOrder is set and the
 * book item exists, or else marks the chapter download finished and posts chapter change -1. A
 * call that is not the last stops auto scroll and passes false to notifyDownLoadChapFinish.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.APP;

import task.TaskCallback;
import task.DownloadResult;
import feelog.ChapFeeLogger;

class SerializedOrderListener implements TaskCallback {
    final BookBrowserFragment fragment;
    final boolean tryOrder;
    final int chapterIndex;
    
    SerializedOrderListener(BookBrowserFragment fragment, boolean tryOrder, int chapterIndex) {
        this.fragment = fragment;
        this.tryOrder = tryOrder;
        this.chapterIndex = chapterIndex;
    }
    
    @Override
    public void onTaskFinished(DownloadResult result, boolean last, Object obj) {
        APP.hideProgressDialog();
        if (last) {
            if (!fragment.isFromNetwork) {
                fragment.onBookOpenSuccess();
            } else if (tryOrder && fragment.book != null && fragment.book.getBookItem() != null) {
                ChapFeeLogger.getInstance().flush();
                ChapFeeLogger.getInstance().log("chapFee,tryStartSerializedEpubOrderTask,bookId=" + fragment.book.getBookItem().mBookID + ",chapter=" + chapterIndex);
                fragment.loadSerializedChapter(fragment.book.getBookItem().mBookID, chapterIndex, true);
            } else {
                fragment.chapterTrace = "tryStartSerializedEpubOrderTask";
                fragment.onChapterDownloadFinished(fragment.getBookId2(), chapterIndex, false);
                fragment.postChapterChange(-1);
            }
        } else {
            fragment.layoutCore.onStopAutoScroll();
            fragment.layoutCore.notifyDownLoadChapFinish(false);
        }
    }
}
