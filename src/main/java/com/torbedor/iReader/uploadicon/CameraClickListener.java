package com.torbedor.iReader.uploadicon;

import android.view.View;

import app.permission.PermissionUtils;

/**
 * "No photo" click: takes a picture with the camera once the camera may be used (request 186).
 */
class CameraClickListener implements View.OnClickListener {
	final ActivityUploadIcon activity;

	CameraClickListener(ActivityUploadIcon activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		PermissionUtils.requestCameraPermission(new Runnable() {
			@Override
			public void run() {
				activity.startActivityForResult(UploadIconUtil.getPhotoIntent(), 186);
			}
		});
	}
}
