/*
 * Completion callback for a chapter-pack download. When the task finishes without passing, it
 * shows a toast with the book name followed by the download-failure text. Success shows nothing.
 */
package com.torbedor.iReader.Entrance;

import task.DownloadResult;
import task.TaskCallback;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

class ChapPackDownloadCallback implements TaskCallback {
    final ChapPackDownloadTask task;

    ChapPackDownloadCallback(ChapPackDownloadTask task) {
        this.task = task;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean pass, Object obj) {
        if (!pass)
            APP.showToast(task.bookName + APP.getString(R.string.download_fail));
    }

}
