/*
 * Forwards chapter-pack progress for an attached download to ChapterListLayout.onDownloadProgress,
 * in the order finish, end, start, current.
 */
package com.torbedor.iReader.ui.view;

import download3.ChapPackDownloadTask;

class ChapterDownloadProgressListener implements ChapPackDownloadTask.ProgressListener {
    final ChapterListLayout layout;

    ChapterDownloadProgressListener(ChapterListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onEventProgress(ChapPackDownloadTask.ChapPackProgress chapPackProgress, boolean
            isFinish) {
        // currentIndex is lowered by one before forwarding, so a report with currentIndex 5
        // reaches the layout as 4.
        layout.onDownloadProgress(isFinish, chapPackProgress.endIndex, chapPackProgress
                .startIndex, chapPackProgress.currentIndex - 1);
    }
}
