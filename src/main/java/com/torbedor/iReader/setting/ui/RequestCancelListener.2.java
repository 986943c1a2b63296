/*
 * Progress dialog cancel hook for the library switch request: cancelling the dialog cancels the
 * HttpChannel given at construction.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

class RequestCancelListener implements APP.ProgressCancelListener {
    final SettingPresenter presenter;
    final HttpChannel httpTask;


    RequestCancelListener(SettingPresenter settingPresenter, HttpChannel httpTask) {
        this.presenter = settingPresenter;
        this.httpTask = httpTask;
    }

    @Override
    public void onCancel(Object obj) {
        httpTask.cancel();
    }
}
