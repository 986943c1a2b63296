package com.torbedor.iReader.uploadicon;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.ui.ActivityBase;

import java.util.ArrayList;

/**
 * Click on a grid cell, whose tag is its Album. In the folder grid it opens the folder's pictures
 * (message MSG_LOAD_PHOTOS); in a folder it hands the picture on (message 8102).
 */
public class AlbumClickListener implements View.OnClickListener {
	/** Album.SHOW_ALUME_STYLE while folders are shown, Album.SHOW_PHOTO_STYLE in a folder. */
	public static int displayMode = Album.SHOW_ALUME_STYLE;
	/** Shown while the next grid or the crop screen loads; they hide it. */
	public static Dialog progressDialog;

	@Override
	public void onClick(View v) {
		Album album = (Album) v.getTag();
		Context context = v.getContext();
		if (album == null || !(context instanceof ActivityBase)) return;
		ActivityBase activity = (ActivityBase) context;
		Message msg = Message.obtain();
		if (displayMode == Album.SHOW_ALUME_STYLE) {
			if (v.getParent() instanceof AbsListView) {
				UploadIconUtil.mSelectionPostion = ((AbsListView) v.getParent()).getFirstVisiblePosition();
			}
			showProgress(activity);
			msg.what = ActivityUploadIcon.MSG_LOAD_PHOTOS;
			msg.obj = loadPhotos(activity, album);
		} else {
			if (UploadIconUtil.mIsSlice) {
				showProgress(activity);
			}
			msg.what = MSG.MSG_UPLOAD_ICON_EDIT;
			msg.obj = album;
		}
		activity.getHandler().sendMessage(msg);
	}

	private static void showProgress(Context context) {
		if (progressDialog != null && progressDialog.isShowing()) return;
		progressDialog = ProgressDialog.show(context, "", APP.getString(R.string.common_tip_progress), true, true);
	}

	private static ArrayList<Album> loadPhotos(Context context, Album folder) {
		ArrayList<Album> photos = new ArrayList<Album>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.WIDTH,
							MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE},
					MediaStore.Images.Media.BUCKET_ID + "=?", new String[]{String.valueOf(folder.mAlbumId)},
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				Album photo = new Album(cursor.getString(0), cursor.getString(1), folder.mAlbumName,
						cursor.getString(2), Album.SHOW_PHOTO_STYLE, cursor.getInt(3), cursor.getInt(4),
						cursor.getString(5));
				photo.mAlbumId = folder.mAlbumId;
				photos.add(photo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return photos;
	}
}
