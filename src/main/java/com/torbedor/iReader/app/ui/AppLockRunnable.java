/*
 * Runnable that starts AppLockActivity from the given activity and passes 0 for both animation
 * arguments to Util.overridePendingTransition, so the lock screen opens without the usual
 * transition.
 */
package com.torbedor.iReader.app.ui;

import android.content.Intent;

import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;

class AppLockRunnable implements Runnable {
    final ActivityBase activity;

    AppLockRunnable(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, AppLockActivity.class);
        activity.startActivity(intent);
        Util.overridePendingTransition(activity, 0, 0);
    }
}
