/*
 * One tick of the SMS-code countdown, posted each second by LoginManager.CountdownTimer and
 * measured against the shared countdownEnd.
 */
package com.torbedor.iReader.account.Login.model;

import android.os.SystemClock;

class CountdownTask implements Runnable {

	final SmsRequestCallback owner;

	CountdownTask(SmsRequestCallback callback) {
		owner = callback;
	}

	@Override
	public void run() {
		long timeRemain = owner.owner.countdownEnd - SystemClock.uptimeMillis();
		// With under a second left the countdown ends: the listener gets code -2 with an empty
		// message, and the timer thread is told to stop.
		if (timeRemain < 1000) {
			owner.owner.codeListener.onCodeError(-2, "");
			if (owner.owner.countdownTimer != null) {
				owner.owner.countdownTimer.cancel();
			}
		} else {
			// Whole seconds come from integer division, e.g. 42500 ms left gives "42s" followed by
			// the retry suffix.
			String text = String.valueOf(timeRemain / 1000) + "s" + "重新获取";
			owner.owner.codeListener.onCountdownTick(true, false, text);
		}
	}
}
