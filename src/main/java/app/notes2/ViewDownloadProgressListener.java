/*
 * Forwards progress of a download found by book id in loadDownloadState to the catalogue view.
 */
package app.notes2;

import download3.ChapPackDownloadTask;

class ViewDownloadProgressListener implements ChapPackDownloadTask.ProgressListener {
    final CataloguePanel.CatalogueView owner;

    ViewDownloadProgressListener(CataloguePanel.CatalogueView owner) {
        this.owner = owner;
    }

    @Override
    public void onEventProgress(ChapPackDownloadTask.ChapPackProgress progress, boolean finished) {
        // Subtracting one turns currentIndex into the last finished index; for example,
        // currentIndex 15 is reported as lastDoneIndex 14.
        owner.onDownloadProgress(finished, progress.endIndex, progress.startIndex, progress.currentIndex - 1);
    }
}
