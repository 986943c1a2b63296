/*
 * Completion callback for the front task started by flushPendingOrder: it hides the progress
 * dialog, opens the pending path and chapter on success or shows a failure toast, then clears the
 * pending order either way.
 */
package download3;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import app.epub.SerializedEpubHelper;
import task.DownloadResult;
import task.TaskCallback;

class ChapterAcceptCallback implements TaskCallback {
    final DownloadOrderManager manager;

    ChapterAcceptCallback(DownloadOrderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTaskFinished(DownloadResult result, boolean success, Object extra) {
        APP.hideProgressDialog();
        if (success) {
            SerializedEpubHelper.openOnlineBook(manager.pendingFilePath, manager.pendingChapterId, false);
        } else {
            APP.showToast(APP.getResources().getString(R.string.chapter_accept_fail));
        }
        manager.clearPendingOrder();
    }
}
