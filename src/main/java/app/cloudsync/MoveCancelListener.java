/*
 * A cancel callback that sets the shared FolderManager.cancelled flag, which the folder move loop
 * checks before each entry.
 */
package app.cloudsync;

import com.torbedor.iReader.app.APP;

final class MoveCancelListener implements APP.CancelListener {
    MoveCancelListener() {
    }

    @Override
    public void onCancel(Object data) {
        FolderManager.cancelled = true;
    }
}
