/*
 * Opens AppLockActivity from APP's current activity and cancels the transition animation, so the
 * lock screen appears without sliding.
 */
package com.torbedor.iReader.Entrance;

import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;

final class AppLockRunnable implements Runnable {
    @Override
    public void run() {
        Intent localIntent = new Intent(APP.getCurrActivity(), AppLockActivity.class);
        APP.startActivity(localIntent);
        Util.overridePendingTransition(APP.getCurrActivity(), 0, 0);
    }
}
