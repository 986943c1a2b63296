/*
 * Progress-dialog cancel callback: cancelling the dialog cancels the HTTP channel passed in, which
 * stops the pending request.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

class RequestCancelListener implements APP.ProgressCancelListener {

    final SettingPresenter presenter;
    final HttpChannel request;

    RequestCancelListener(SettingPresenter settingPresenter, HttpChannel httpRequest) {
        presenter = settingPresenter;
        request = httpRequest;
    }

    @Override
    public void onCancel(Object o) {
        request.cancel();
    }
}
