package app.notes2;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

/**
 * Applies one progress update on the UI thread: a toast and button refresh when the download has
 * finished, otherwise a percentage label on the button.
 */
class DownloadProgressRunnable implements Runnable {
    final CataloguePanel.CatalogueView owner;
    final boolean finished;
    final int endIndex;
    final int startIndex;
    final int lastDoneIndex;

    DownloadProgressRunnable(CataloguePanel.CatalogueView owner, boolean finished, int endIndex, int startIndex, int lastDoneIndex) {
        this.owner = owner;
        this.finished = finished;
        this.endIndex = endIndex;
        this.startIndex = startIndex;
        this.lastDoneIndex = lastDoneIndex;
    }

    @Override
    public void run() {
        if (finished) {
            APP.showToast(R.string.chap_download_success);
            owner.updateDownloadButton();
        } else {
            String progressFormat = APP.getString(R.string.chap_download_progress);
            // downloadButton is null when the button was never created, so an unfinished update then
            // throws.
            owner.downloadButton.setText(String.format(progressFormat, owner.formatPercent(lastDoneIndex, startIndex, endIndex)));
        }
        owner.onSelected(lastDoneIndex);
    }
}
