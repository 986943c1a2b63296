package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpRequest2;

/**
 * Cancels the config request when the progress dialog is cancelled.
 */
class RequestCancelListener implements APP.ProgressCancelListener {

    final SettingPresenter presenter;
    final HttpRequest2 request;

    RequestCancelListener(SettingPresenter settingPresenter, HttpRequest2 httpRequest) {
        presenter = settingPresenter;
        request = httpRequest;
    }

    @Override
    public void onCancel(Object o) {
        // Only the request is cancelled; the presenter is not notified.
        request.cancel();
    }
}
