/*
 * Handles the gesture drawn on the app-lock screen. A "-1" result shows the too-short warning. A
 * gesture the lock view verifies unlocks the app; any other gesture shows an error and resets the
 * view. On success it clears the global lock flag and finishes the screen. If the screen was
 * opened to close the lock, it first switches the lock off in config and unregisters the screen
 * receivers. If it was opened from settings, it then continues to the set-password screen.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.LocusPassWordView;

class AppLockPasswordListener implements LocusPassWordView.PasswordListener {
	@SuppressWarnings("unused")
	final AppLockActivity activity;

	AppLockPasswordListener(AppLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPasswordComplete(String password) {
		if ("-1".equals(password)) {
			activity.remindView.setTextColor(activity.getResources().getColor(
					R.color.color_common_text_accent));
			activity.remindView.setText(R.string.app_lock_password_short);
			activity.remindView.startAnimation(activity.shakeAnimation);
		} else if (activity.lockView.verifyPassword(password)) {
			APP.appIsLock = false;
			if (activity.closeAppLock) {
				ConfigMgr.getInstance().getGeneralConfig()
						.changeAppLockSwitch(false);
				ConfigMgr.getInstance().getGeneralConfig()
						.changeAppLockPassword(null);
				// Either receiver may already be unregistered, so the exception is ignored and
				// unlocking still completes.
				try {
					if (APP.receiver != null)
						activity.getApplicationContext().unregisterReceiver(
								APP.receiver);
					if (APP.screenFitlerReceiver != null)
						activity.getApplicationContext().unregisterReceiver(
								APP.screenFitlerReceiver);
				} catch (Exception e) {
				}
			}
			// The lock screen is finished before the set-password screen starts, so leaving that
			// screen does not return here.
			activity.finish();
			if (activity.fromSetting) {
				Intent i = new Intent(activity, AppLockSetPasswordActivity.class);
				activity.startActivity(i);
				Util.overridePendingTransition(activity, R.anim.push_left_in,
						R.anim.push_left_out);
			}
			return;
		} else {
			activity.remindView.setTextColor(activity.getResources().getColor(
					R.color.color_common_text_accent));
			activity.remindView.setText(R.string.app_lock_password_error);
			activity.remindView.startAnimation(activity.shakeAnimation);
			// Clearing the drawn gesture lets the next attempt start from an empty view, while
			// markError shows that this one failed.
			activity.lockView.clearPassword();
			activity.lockView.markError();
		}
	}
}
