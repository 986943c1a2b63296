package com.vellelor.iReader.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.android.internal.util.Predicate;

/**
 * Forwards every message to the activity's dispatchMessage, on this handler's looper thread.
 */
class WelcomeHandler extends Handler {
    final WelcomeActivity activity;

    WelcomeHandler(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        activity.dispatchMessage(msg);
    }
}
