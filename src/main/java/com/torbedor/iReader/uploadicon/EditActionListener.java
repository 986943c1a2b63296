package com.torbedor.iReader.uploadicon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.ui.extension.view.listener.ViewStyleListener;

import app.bookshelf.model.DisplayInfo;

/**
 * Buttons of the crop screen. OK crops the framed part to TARGET_WIDTH x TARGET_HEIGHT and
 * uploads it (or, with no upload address, returns its file as "filePath"); "choose again" takes
 * a new photo when the picture came from the camera, else goes back to the picture grid.
 */
class EditActionListener implements ViewStyleListener {
	final ActivityUploadIconEdit activity;

	EditActionListener(ActivityUploadIconEdit activity) {
		this.activity = activity;
	}

	@Override
	public void onViewStyled(View view, DisplayInfo info) {
		if (info == null) return;
		if (info.end == IMenu.UPLOAD_ENTER) {
			Bitmap cropped = activity.mImageView.getCropBitmap(ActivityUploadIconEdit.TARGET_WIDTH,
					ActivityUploadIconEdit.TARGET_HEIGHT);
			if (cropped == null) {
				APP.showToast(APP.getString(R.string.upload_icon_edit_error));
				return;
			}
			activity.mOriginalBitmap = cropped;
			activity.compressToFile(cropped, activity.mCachePath, 100);
			activity.compressToFile(cropped, activity.mCachePath2, 100);
			if (!TextUtils.isEmpty(UploadIconUtil.mUploadUrl)) {
				activity.uploadIcon(activity.mCachePath, true);
			} else {
				Intent intent = new Intent();
				intent.putExtra("filePath", activity.mCachePath);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();
			}
		} else if (info.end == IMenu.UPLOAD_REELECT) {
			if (UploadIconUtil.getIconUri().toString().equals(activity.mCoverUrl)) {
				activity.startActivityForResult(UploadIconUtil.getPhotoIntent(), 186);
			} else {
				activity.finish();
			}
		}
	}
}
