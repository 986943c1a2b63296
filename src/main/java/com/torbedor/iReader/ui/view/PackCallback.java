/*
 * Reacts to chapter-pack download completion for ChapterListLayout: a non-pack result hides the
 * progress dialog and shows the pack failure toast, while pack results do nothing here.
 */
package com.torbedor.iReader.ui.view;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import task.DownloadResult;
import task.TaskCallback;

class PackCallback implements TaskCallback {
    final ChapterListLayout layout;

    PackCallback(ChapterListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTaskFinished(DownloadResult downloadResult, boolean isPack, Object o) {
        if (!isPack) {
            APP.hideProgressDialog();
            APP.showToast(APP.getString(R.string.pack_accept_fail));
            return;
        }
    }
}
