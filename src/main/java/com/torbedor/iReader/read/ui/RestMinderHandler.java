/*
 * Finishes the rest reminder activity when a message with what 453 arrives; no other code finishes
 * it here.
 */
package com.torbedor.iReader.read.ui;

import android.os.Handler;
import android.os.Message;

class RestMinderHandler extends Handler {
    final Activity_RestMinder activity;

    RestMinderHandler(Activity_RestMinder activity_RestMinder) {
        this.activity = activity_RestMinder;
    }

    @Override // android.os.Handler
    public void handleMessage(Message message) {
        // The base handling runs first for every message, before the code checks.
        super.handleMessage(message);
        int what = message.what;
        if (what != 452) {
            if (what != 453) {
                return;
            }
            this.activity.finish();
            return;
        }
        int i2 = message.arg1;
    }
}
