/*
 * Handles the settings config request and hands the parsed "body" object to the presenter's
 * applySettingsInfo.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

/**
 * 加载配置接口回调
 *
 */
class ConfigHttpListener implements HttpEventListener {

    final SettingPresenter presenter;

    ConfigHttpListener(SettingPresenter settingPresenter) {
        presenter = settingPresenter;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int eventId, Object data) {
        // Event 0 hides the progress dialog and applies null settings, then stops. Events other
        // than 0 and 5 are ignored.
        if (eventId == 0) {
            APP.hideProgressDialog();
            presenter.applySettingsInfo(null);
            return;
        }

        if (eventId != 5) {
            return;
        }

        // The progress dialog is hidden before parsing. A non-zero "code", a missing "body" or a
        // parse failure therefore leaves the settings untouched without leaving the dialog on
        // screen.
        try {
            APP.hideProgressDialog();

            JSONObject json = new JSONObject((String) data);
            int code = json.optInt("code");
            if (code != 0) {
                return;
            }

            JSONObject body = json.optJSONObject("body");
            if (body != null) {
                presenter.applySettingsInfo(body);
            }

        } catch (Exception e) {
            // 解析失败
        }
    }
}
