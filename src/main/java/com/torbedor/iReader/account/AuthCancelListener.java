/*
 * Cancels the pending authorization HttpChannel when the user cancels the progress dialog shown by
 * requestAuthAndRun.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpChannel;

final class AuthCancelListener implements APP.ProgressCancelListener {
    final HttpChannel request;

    AuthCancelListener(HttpChannel request) {
        this.request = request;
    }

    @Override
    public void onCancel(Object dialog) {
        request.cancel();
    }
}
