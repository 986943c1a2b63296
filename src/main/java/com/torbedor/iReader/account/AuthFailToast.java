package com.torbedor.iReader.account;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

class AuthFailToast implements Runnable {

    final AuthCallback response;
    final JSONObject owner;

    AuthFailToast(AuthCallback authCallback, JSONObject jsonpObj) {
        response = authCallback;
        owner = jsonpObj;
    }

    @Override
    public void run() {
        String msg = owner.optString("msg", APP.getAppContext()
                .getString(R.string.account_auth_fail));
        APP.showToast(msg);
    }

}
