package app.bookshelf.presenter;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.app.APP;

import localbook.scan.LocalBookImporter;

/**
 * Dismissing the sync progress dialog resets the scan token, ending the running scan.
 */
class SyncCancelListener implements APP.ProgressCancelListener {
    final LocalSyncCallback syncCallback;

    SyncCancelListener(LocalSyncCallback syncCallback) {
        this.syncCallback = syncCallback;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onCancel(Object tag) {
        LocalBookImporter.resetScanToken();
    }
}
