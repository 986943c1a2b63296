package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpRequest2;

/**
 * Cancelling the library switch progress dialog aborts that request.
 */
class LibrarySwitchCancelListener implements APP.ProgressCancelListener {
    final EinkSettingPresenter presenter;
    final HttpRequest2 request;

    LibrarySwitchCancelListener(EinkSettingPresenter presenter, HttpRequest2 request) {
        this.presenter = presenter;
        this.request = request;
    }

    public void onCancel(Object tag) {
        this.request.cancel();
    }
}
