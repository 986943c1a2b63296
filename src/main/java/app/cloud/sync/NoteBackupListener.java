/*
 * Listener for NoteBackupTask posts; it ignores every event, so a backup's reply produces no
 * callback.
 */
package app.cloud.sync;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class NoteBackupListener implements HttpEventListener {

    final NoteBackupTask parent;

    NoteBackupListener(NoteBackupTask task) {
        parent = task;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
    }
}
