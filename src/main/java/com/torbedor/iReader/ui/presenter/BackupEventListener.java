/*
 * Receives HTTP events for the delete request that NoteDetailPresenter.deleteNote posts;
 * onHttpEvent takes no action for any event.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class BackupEventListener implements HttpEventListener {
    final NoteDetailPresenter presenter;

    BackupEventListener(NoteDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int eventType, Object data) {
    }
}
