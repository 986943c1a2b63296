/*
 * Feeds the setting info response to EinkSettingPresenter.applySettingInfo. On event 5, the body
 * is passed when code is 0. On event 0, null is passed, which applySettingInfo turns into
 * unchecked switches and a failure toast.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

class SettingInfoRequestListener implements HttpEventListener {
    final EinkSettingPresenter presenter;

    SettingInfoRequestListener(EinkSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int eventType, Object data) {
        if (eventType != 0) {
            if (eventType == 5) {
                try {
                    APP.hideProgressDialog();
                    // The dialog is hidden before parsing. A response that fails to parse, has
                    // another code or has no body is dropped with nothing applied.
                    JSONObject response = new JSONObject((String) data);

                    if (response.optInt("code") == 0) {
                        JSONObject body = response.optJSONObject("body");

                        if (body != null) {
                            this.presenter.applySettingInfo(body);
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            APP.hideProgressDialog();
            this.presenter.applySettingInfo(null);
        }
    }
}
