/*
 * Drives the two-step gesture confirmation for AppLockSetPasswordActivity: the first valid gesture
 * is stored in activity.password, and the next one must match it. A match saves it through the
 * lock view, unlocks the app and closes the screen. If the screen was opened to turn the lock on,
 * it also enables the lock switch and registers a ScreenFitlerReceiver for unlock and screen-off
 * broadcasts. A mismatch keeps the stored entry and asks again, and "-1" only shows the too-short
 * warning.
 */
package com.torbedor.iReader.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.BroadcastReceiver.ScreenFitlerReceiver;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.view.LocusPassWordView;

class SetPasswordListener implements LocusPassWordView.PasswordListener {
	SetPasswordListener(AppLockSetPasswordActivity activity) {
		this.activity = activity;
	}

	@SuppressWarnings("unused")
	final AppLockSetPasswordActivity activity;

	@Override
	public void onPasswordComplete(String password) {
		// The confirm event is logged before the gesture is checked, so too-short and mismatched
		// second attempts are also logged.
		if (activity.openAppLock) {
			if (!TextUtils.isEmpty(activity.password)) {
				BEvent.event("affirm_password");
			}
		}
		if ("-1".equals(password)) {
			activity.remindText.setTextColor(activity.getResources().getColor(
					R.color.color_common_text_accent));
			activity.remindText.setText(R.string.app_lock_password_short);
			activity.remindText.startAnimation(activity.shakeAnimation);
		} else if (TextUtils.isEmpty(activity.password)) {
			// The first entry is held only in memory; nothing is saved until it is confirmed.
			activity.password = password;
			activity.passwordView.clearPassword();
			activity.remindText.setTextColor(activity.getResources().getColor(R.color.white));
			activity.remindText.setText(R.string.app_lock_resetpassword);
			activity.resetButton.setVisibility(View.VISIBLE);
		} else if (activity.password.equals(password)) {
			APP.appIsLock = false;
			activity.passwordView.savePassword(password);
			activity.passwordView.clearPassword();
			APP.showToast(R.string.app_lock_setpassword_ok);
			activity.finish();
			if (activity.openAppLock) {
				ConfigMgr.getInstance().getGeneralConfig().changeAppLockSwitch(true);
				// Kept in APP.receiver so AppLockPasswordListener and the forget-password flow can
				// unregister it when the lock is switched off.
				APP.receiver = new ScreenFitlerReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_USER_PRESENT);
				filter.addAction(Intent.ACTION_SCREEN_OFF);
				activity.getApplicationContext().registerReceiver(APP.receiver,
						filter);
			}
		} else {
			activity.remindText.setTextColor(activity.getResources().getColor(
					R.color.color_common_text_accent));
			activity.remindText.setText(R.string.app_lock_resetpassword_error);
			activity.remindText.startAnimation(activity.shakeAnimation);
			// The stored first entry is kept, so the user retries only the confirmation; the reset
			// button is what discards it.
			activity.passwordView.clearPassword();
		}
	}
}
