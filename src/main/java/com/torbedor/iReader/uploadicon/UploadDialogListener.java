package com.torbedor.iReader.uploadicon;

import com.torbedor.iReader.app.APP;

/**
 * Cancelling the upload's progress dialog stops the upload.
 */
class UploadDialogListener implements APP.CancelListener {
	final ActivityUploadIconEdit activity;

	UploadDialogListener(ActivityUploadIconEdit activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(Object tag) {
		if (activity.mUploadTask != null) {
			activity.mUploadTask.cancel();
		}
	}
}
