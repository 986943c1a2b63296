/*
 * Runs on the UI thread when enqueued tasks were skipped and, if the view is still attached, only
 * resets the fragment's buy button.
 */
package app.batch.selection;

import com.torbedor.iReader.batch.ui.SelectionsFragment;

class SelectionRefreshTask implements Runnable {
    final BatchDownloadCallback owner;

    SelectionRefreshTask(BatchDownloadCallback batchDownloadCallback) {
        this.owner = batchDownloadCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (!this.owner.presenter.isViewAttached()) {
            return;
        }
        ((SelectionsFragment) this.owner.presenter.getView()).resetBuyButton();
    }
}
