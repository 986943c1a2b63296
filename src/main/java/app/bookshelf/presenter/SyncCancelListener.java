/*
 * Cancel listener for the scan progress dialog: a cancel resets the importer's scan token,
 * whatever tag the dialog passes.
 */
package app.bookshelf.presenter;

import com.torbedor.iReader.app.APP;

import localbook.scan.LocalBookImporter;

class SyncCancelListener implements APP.ProgressCancelListener {
    final LocalSyncCallback syncCallback;

    SyncCancelListener(LocalSyncCallback syncCallback) {
        this.syncCallback = syncCallback;
    }

    @Override
    public void onCancel(Object tag) {
        LocalBookImporter.resetScanToken();
    }
}
