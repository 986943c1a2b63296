package com.torbedor.iReader.ui.presenter;

import com.android.internal.util.Predicate;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

/**
 * Listener for the note delete backup request. Every HTTP event is ignored.
 */
class BackupEventListener implements HttpEventListener {
    final NoteDetailPresenter presenter;

    BackupEventListener(NoteDetailPresenter presenter) {
        this.presenter = presenter;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onHttpEvent(HttpRequest request, int eventType, Object data) {
    }
}
