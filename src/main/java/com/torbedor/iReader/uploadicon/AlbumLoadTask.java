package com.torbedor.iReader.uploadicon;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Reads the picture folders from the media store, newest picture first; each folder's newest
 * picture is its cover. The activity then shows the folder grid.
 */
class AlbumLoadTask implements Runnable {
	final ActivityUploadIcon activity;

	AlbumLoadTask(ActivityUploadIcon activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		LinkedHashMap<Integer, Album> albums = new LinkedHashMap<Integer, Album>();
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
							MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				int bucketId = cursor.getInt(1);
				Album album = albums.get(bucketId);
				if (album != null) {
					album.mNum++;
					continue;
				}
				albums.put(bucketId, new Album(cursor.getString(0), bucketId, cursor.getString(2),
						cursor.getString(3), Album.SHOW_ALUME_STYLE));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		activity.mAlbumList = new ArrayList<Album>(albums.values());
		activity.getHandler().sendEmptyMessage(ActivityUploadIcon.MSG_BACK_TO_ALBUMS);
	}
}
