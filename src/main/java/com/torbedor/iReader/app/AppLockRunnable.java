/*
 * Marks the app as locked and, if the app is in the foreground with an ActivityBase on top, opens
 * AppLockActivity from that activity.
 */
package com.torbedor.iReader.app;

import android.content.Intent;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.activity.AppLockActivity;

final class AppLockRunnable implements Runnable {

	AppLockRunnable() {
	}

	@Override
	public void run() {
		// The flag is set even when no lock screen is opened; instanceof also rules out a null
		// activity.
		APP.appIsLock = true;
		if (Util.isAppOnForeground() && APP.getCurrActivity() != null && APP.getCurrActivity() instanceof ActivityBase) {
			Intent intent = new Intent(APP.getCurrActivity(), AppLockActivity.class);
			APP.getCurrActivity().startActivity(intent);
		}
	}

}
