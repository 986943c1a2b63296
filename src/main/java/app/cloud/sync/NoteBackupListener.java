package app.cloud.sync;

import com.android.internal.util.Predicate;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class NoteBackupListener implements HttpEventListener {

    final NoteBackupTask parent;

    NoteBackupListener(NoteBackupTask task) {
        parent = task;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Events are ignored, so a backup result is never reported.
     */
    @Override
    public void onHttpEvent(HttpRequest request, int i, Object o) {
    }
}
