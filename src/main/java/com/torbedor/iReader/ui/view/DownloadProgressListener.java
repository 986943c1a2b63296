/*
 * Passes progress of downloads started from the layout to onDownloadProgress, finish flag first,
 * then the end, start and current indexes.
 */
package com.torbedor.iReader.ui.view;

import download3.ChapPackDownloadTask;

class DownloadProgressListener implements ChapPackDownloadTask.ProgressListener {
    final ChapterListLayout layout;

    DownloadProgressListener(ChapterListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onEventProgress(ChapPackDownloadTask.ChapPackProgress chapPackProgress, boolean
            isFinish) {
        // currentIndex arrives lowered by one, so 8 becomes 7.
        layout.onDownloadProgress(isFinish, chapPackProgress.endIndex, chapPackProgress
                .startIndex, chapPackProgress.currentIndex - 1);
    }
}
