/*
 * Applies one download progress report on the UI thread: a finished report toasts success and
 * restores the download button, otherwise the button shows the formatted percentage in the hint
 * color. Both cases then repaint the visible chapter rows through refreshChapterState.
 */
package com.torbedor.iReader.ui.view;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

class DownloadProgressUpdater implements Runnable {
    final ChapterListLayout layout;
    final boolean success;
    final int endIndex;
    final int startIndex;
    final int currentIndex;

    DownloadProgressUpdater(ChapterListLayout layout, boolean success, int endIndex, int
            startIndex, int currentIndex) {
        this.layout = layout;
        this.success = success;
        this.endIndex = endIndex;
        this.startIndex = startIndex;
        this.currentIndex = currentIndex;
    }

    @Override
    public void run() {
        String progress = null;

        if (success) {
            APP.showToast(R.string.chap_download_success);
            layout.updateDownloadButton();
        } else {
            // The percentage text from formatProgress, ending in '%', fills the progress string's
            // format slot.
            String format = APP.getString(R.string.chap_download_progress);
            progress = layout.formatProgress(endIndex, startIndex, currentIndex);
            layout.downloadView.setText(String.format(format, progress));
            layout.updateDownloadTextColor(true);
        }

        layout.refreshChapterState(currentIndex);
    }
}
