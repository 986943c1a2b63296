package com.torbedor.iReader.ui.activity;

import com.android.internal.util.Predicate;

/**
 * Resets AppLockActivity's back-press count; it is meant to be posted with a delay.
 */
class ResetCounterTask implements Runnable {
	@SuppressWarnings("unused")
	final AppLockActivity activity;

	ResetCounterTask(AppLockActivity activity) {
		this.activity = activity;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void run() {
		activity.backPressCount = 0;
	}
}
