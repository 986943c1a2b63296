/*
 * Forwards every message to WelcomeActivity.dispatchMessage on the looper the handler was bound to
 * when it was created.
 */
package com.vellelor.iReader.ui.activity;

import android.os.Handler;
import android.os.Message;

class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dispatchMessage(msg);
    }
}
