package com.torbedor.iReader.ui.view;

import com.android.internal.util.Predicate;

import download3.ChapPackDownloadTask;

class ChapterDownloadProgressListener implements ChapPackDownloadTask.ProgressListener {
    final ChapterListLayout layout;

    ChapterDownloadProgressListener(ChapterListLayout layout) {
        this.layout = layout;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Same mapping as DownloadProgressListener, including currentIndex - 1. This one is used for
     * downloads already running when the list opens.
     */
    @Override
    public void onEventProgress(ChapPackDownloadTask.ChapPackProgress chapPackProgress, boolean
            isFinish) {
        layout.onDownloadProgress(isFinish, chapPackProgress.endIndex, chapPackProgress
                .startIndex, chapPackProgress.currentIndex - 1);
    }
}
