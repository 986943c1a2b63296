/*
 * Cancel handler for the download dialog: it raises the shared cancelled flag, then cancels the
 * current httpTask.
 */
package app.cloudsync;

import com.torbedor.iReader.app.APP;

final class CancelDownload implements APP.CancelListener {

    @Override
    public void onCancel(Object param) {
        BookshelfCloudSync.cancelled = true;
        BookshelfCloudSync.httpTask.cancel();
    }

}
