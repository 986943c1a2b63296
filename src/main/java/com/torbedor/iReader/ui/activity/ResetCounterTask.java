/*
 * Runnable that zeroes AppLockActivity's back-press count, so counting starts again from the next
 * press.
 */
package com.torbedor.iReader.ui.activity;

class ResetCounterTask implements Runnable {
	@SuppressWarnings("unused")
	final AppLockActivity activity;

	ResetCounterTask(AppLockActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.backPressCount = 0;
	}
}
