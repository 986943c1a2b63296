/*
 * Handles the HTTP reply to the library switch request that SettingPresenter.setLibrarySwitch
 * sends. Event 0 hides the progress dialog and toasts the reply's "msg" field, or a generic
 * network error text when that field is empty. Event 5 hides the dialog and parses the reply; when
 * "code" is 0 and a "body" object exists, it posts a SettingLibrarySwitchRunnable carrying the
 * body's "switch" and "message" values to the application. Any other event is ignored.
 */
package com.torbedor.iReader.setting.ui;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

class LibrarySwitchListener implements HttpEventListener {
    final SettingPresenter presenter;

    LibrarySwitchListener(SettingPresenter settingPresenter) {
        this.presenter = settingPresenter;
    }

    @Override
    public void onHttpEvent(HttpRequest req, int event, Object obj) {
        switch (event) {
            case 0:
                try {
                    APP.hideProgressDialog();
                    String result = (String) obj;
                    JSONObject jobj = new JSONObject(result);
                    String msg = jobj.optString("msg");
                    // optString gives an empty string for a missing "msg", so a reply without it
                    // falls through to the generic error toast.
                    if (!TextUtils.isEmpty(msg)) {
                        PluginRely.showToast(msg);
                    } else {
                        PluginRely.showToast(APP.getString(R.string.network_general_error));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                APP.hideProgressDialog();
                LOG.E("openLibrary = ", "" + obj);
                try {
                    String result = (String) obj;
                    JSONObject jobj = new JSONObject(result);
                    // optInt returns 0 when "code" is absent, so a reply with no code field takes
                    // the same path as code 0.
                    int code = jobj.optInt("code");
                    if (code == 0) {
                        JSONObject content = jobj.optJSONObject("body");
                        if (content != null) {
                            // A missing "switch" reads as 0, which the runnable shows as closed,
                            // because only 1 counts as open there.
                            int isOpen = content.optInt("switch");
                            String message = content.optString("message");
                            // The view and account update is posted to the application rather than
                            // run directly inside this HTTP callback.
                            IreaderApplication.getInstance().post(new SettingLibrarySwitchRunnable(this, message, isOpen));
                        }
                    }
                } catch (Exception e) {
                    // a malformed response is ignored
                }
                break;
        }
    }
}
