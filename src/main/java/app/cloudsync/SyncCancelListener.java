/*
 * A cancel callback that sets BookshelfCloudSync.cancelled, which makes the sync listeners drop
 * later events, and cancels the shared httpTask.
 */
package app.cloudsync;

import com.torbedor.iReader.app.APP;

final class SyncCancelListener implements APP.CancelListener {
    SyncCancelListener() {
    }

    @Override
    public void onCancel(Object data) {
        BookshelfCloudSync.cancelled = true;
        BookshelfCloudSync.httpTask.cancel();
    }
}
