package com.torbedor.iReader.BroadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;

/**
 * With the app lock on, turning the screen off locks the app at once, so the lock screen is
 * shown when the user comes back.
 */
public class ScreenFitlerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())
                && ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock) {
            APP.addAppLockScreenRunnable();
        }
    }
}
