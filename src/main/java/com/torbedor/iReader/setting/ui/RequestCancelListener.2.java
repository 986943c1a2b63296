package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpRequest2;

/**
 * Named cancel listener for setLibrarySwitch; the other requests use anonymous classes for the
 * same purpose.
 */
class RequestCancelListener implements APP.ProgressCancelListener {
    final SettingPresenter presenter;
    final HttpRequest2 httpTask;


    RequestCancelListener(SettingPresenter settingPresenter, HttpRequest2 httpTask) {
        this.presenter = settingPresenter;
        this.httpTask = httpTask;
    }

    @Override
    public void onCancel(Object obj) {
        httpTask.cancel();
    }
}
