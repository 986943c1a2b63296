/*
 * Cancels the personal recommend HTTP request when its progress dialog is cancelled.
 * EinkSettingPresenter.syncPersonRecommend creates it around that request.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

class RecommendCancelListener implements APP.ProgressCancelListener {
    final EinkSettingPresenter presenter;
    final HttpChannel request;

    RecommendCancelListener(EinkSettingPresenter presenter, HttpChannel request) {
        this.presenter = presenter;
        this.request = request;
    }

    public void onCancel(Object tag) {
        this.request.cancel();
    }
}
