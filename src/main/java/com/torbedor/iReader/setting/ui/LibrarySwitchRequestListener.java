/*
 * Handles the response to EinkSettingPresenter.setLibrarySwitch. On event 0 it hides the progress
 * dialog and toasts the server's msg or a network error. On event 5 it hides the dialog and, for
 * code 0 with a body, posts EinkLibrarySwitchRunnable with the body's message and switch state.
 * Other events are ignored, and the dialog stays up for them.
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

class LibrarySwitchRequestListener implements HttpEventListener {
    final EinkSettingPresenter presenter;

    LibrarySwitchRequestListener(EinkSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int eventType, Object data) {
        if (eventType != 0) {
            if (eventType == 5) {
                APP.hideProgressDialog();
                LOG.E("openLibrary = ", "" + data);
                try {
                    // On a parse failure or non-string data, the exception is dropped. A code
                    // other than 0 or a missing body also leaves the switch unchanged, with no
                    // toast.
                    JSONObject object = new JSONObject((String) data);
                    if (object.optInt("code") == 0) {
                        JSONObject body = object.optJSONObject("body");
                        if (body != null) {
                            // The server state is passed on unchanged; EinkLibrarySwitchRunnable
                            // treats 1 as open.
                            int switchState = body.optInt("switch");
                            String message = body.optString("message");
                            // The runnable is given this listener and reaches the presenter
                            // through its presenter field.
                            IreaderApplication.getInstance().post(new EinkLibrarySwitchRunnable(this, message, switchState));
                        }
                    }
                } catch (Exception e) {
                }
            }
        } else {
            try {
                APP.hideProgressDialog();
                // The error payload is parsed as JSON too. If parsing fails, the exception is only
                // printed, the dialog is already hidden, and no toast appears.
                JSONObject response = new JSONObject((String) data);
                String message = response.optString("msg");
                if (!TextUtils.isEmpty(message)) {
                    PluginRely.showToast(message);
                } else {
                    PluginRely.showToast(APP.getString(R.string.network_general_error));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
