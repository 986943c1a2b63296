package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpRequest2;

/**
 * Cancelling the sync progress dialog aborts that sync request.
 */
class SyncCancelListener implements APP.ProgressCancelListener {
    final EinkSettingPresenter presenter;
    final HttpRequest2 request;

    SyncCancelListener(EinkSettingPresenter presenter, HttpRequest2 request) {
        this.presenter = presenter;
        this.request = request;
    }

    public void onCancel(Object tag) {
        this.request.cancel();
    }
}
