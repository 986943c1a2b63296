/*
 * Receives the HTTP events of the compressed delete request that
 * EinkNoteDetailPresenter.deleteNoteRemote posts, and keeps the presenter that created it.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class BackupListener implements HttpEventListener {
    final EinkNoteDetailPresenter presenter;

    BackupListener(EinkNoteDetailPresenter presenter) {
        this.presenter = presenter;
    }
    @Override
    public void onHttpEvent(HttpRequest request, int eventType, Object data) {

    }
}
