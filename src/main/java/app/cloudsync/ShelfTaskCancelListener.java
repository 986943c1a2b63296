/*
 * A cancel callback that only sets the shared FolderManager.cancelled flag, the same flag
 * MoveToFolderTask checks while writing rows.
 */
package app.cloudsync;

import com.torbedor.iReader.app.APP;

final class ShelfTaskCancelListener implements APP.CancelListener {
    ShelfTaskCancelListener() {
    }

    @Override
    public void onCancel(Object data) {
        FolderManager.cancelled = true;
    }
}
