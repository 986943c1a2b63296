/*
 * Shows the failure message from an authorization reply as a toast, falling back to the
 * account_auth_fail string when the reply has no msg. AuthCallback posts it to the UI thread.
 */
package com.torbedor.iReader.account;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

class AuthFailToast implements Runnable {

    final AuthCallback callback;
    final JSONObject result;

    AuthFailToast(AuthCallback authCallback, JSONObject resultJson) {
        callback = authCallback;
        result = resultJson;
    }

    @Override
    public void run() {
        String msg = result.optString("msg", APP.getAppContext()
                .getString(R.string.account_auth_fail));
        APP.showToast(msg);
    }

}
