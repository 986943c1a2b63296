package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpRequest2;

final class AuthCancelListener implements APP.ProgressCancelListener {
    final HttpRequest2 request;

    AuthCancelListener(HttpRequest2 request) {
        this.request = request;
    }

    @Override
    public void onCancel(Object dialog) {
        request.cancel();
    }
}
