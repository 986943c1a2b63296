/*
 * Runnable posted three seconds after the first exit press; it zeroes the set-password screen's
 * press count so a later press starts over.
 */
package com.torbedor.iReader.ui.activity;

class ResetAttemptsTask implements Runnable {
	@SuppressWarnings("unused")
	final AppLockSetPasswordActivity activity;

	ResetAttemptsTask(AppLockSetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.errorCount = 0;
	}
}
