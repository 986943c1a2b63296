/*
 * Forwards chap pack progress for downloads started from the panel to its catalogue view.
 */
package app.notes2;

import download3.ChapPackDownloadTask;

class DownloadProgressListener implements ChapPackDownloadTask.ProgressListener {
    final CataloguePanel owner;

    DownloadProgressListener(CataloguePanel owner) {
        this.owner = owner;
    }

    @Override
    public void onEventProgress(ChapPackDownloadTask.ChapPackProgress progress, boolean finished) {
        // currentIndex minus one is passed as the last finished index; this needs catalogueView to
        // have been set by showCatalogue.
        owner.catalogueView.onDownloadProgress(finished, progress.endIndex, progress.startIndex, progress.currentIndex - 1);
    }
}
