/*
 * Handles the SMS send result: success stores the code and restarts the countdown, and failure is
 * posted to the main looper as SmsErrorTask.
 */
package com.torbedor.iReader.account.Login.model;

import android.os.SystemClock;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.ExtendedAuthCallback;
import com.torbedor.iReader.app.APP;

class SmsRequestCallback implements ExtendedAuthCallback {

	final LoginManager owner;

	SmsRequestCallback(LoginManager parent) {
		owner = parent;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onResult(boolean success, int errorCode, String message, int mode, int delay, String smsCode) {
		// Success needs both the flag and code 0; a success with a nonzero code takes the error
		// path.
		if (errorCode == 0 && success) {
			// A mode 1 success returns early, with no toast, no stored code and no countdown.
			if (mode == 1) {
				return;
			}
			APP.showToast(R.string.pcode_send_success);
			LoginManager.lastSmsCode = smsCode;
			// delay is in seconds, e.g. 60 puts the deadline 60000 ms ahead on the uptime clock.
			owner.countdownEnd = SystemClock.uptimeMillis() + (delay * 1000);
			// The previous countdown thread is cancelled before a new one replaces it in
			// countdownTimer.
			if (owner.countdownTimer != null) {
				owner.countdownTimer.cancel();
			}
			owner.countdownTimer = owner.new CountdownTimer();
			owner.countdownTimer.startTask(new CountdownTask(this));
		} else {
			owner.handler.post(new SmsErrorTask(this, errorCode, message));
		}
	}
}
