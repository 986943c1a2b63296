/*
 * Runnable that binds the forget-password activity's grid to its adapter and applies the
 * activity's stored horizontal and vertical spacing, truncated to int pixels.
 */
package com.torbedor.iReader.ui.activity;

class ApplyGridSpacingTask implements Runnable {
	@SuppressWarnings("unused")
	final AppLockForgetPasswordActivity activity;

	ApplyGridSpacingTask(AppLockForgetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.gridView.setAdapter(activity.gridAdapter);
		activity.gridView.setHorizontalSpacing((int) activity.horizontalSpacing);
		activity.gridView.setVerticalSpacing((int) activity.verticalSpacing);
	}
}
