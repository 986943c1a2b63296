/*
 * Finishes an avatar download that was written to a temporary path. On event 0 it deletes that
 * file. On event 7 it moves the file to its final path, records the ProgressInfo lastModified
 * value and asks the current screen's handler to refresh the avatar.
 */
package com.torbedor.iReader.app;

import android.os.Handler;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.ProgressInfo;

class AvatarDownloadCallback implements HttpEventListener {

	final AvatarUploader outer;
	final String tmpPath;
	final String picPath;
	final String spKey;

	AvatarDownloadCallback(AvatarUploader outer, String tmpPath, String picPath, String spKey) {
		this.outer = outer;
		this.tmpPath = tmpPath;
		this.picPath = picPath;
		this.spKey = spKey;
	}

	@Override
	public void onHttpEvent(HttpRequest request, int event, Object obj) {
		if (event == 0) {
			FILE.delete(tmpPath);
		} else if (event == 7) {
			try {
				ProgressInfo info = (ProgressInfo) obj;
				// The file is moved before lastModified is stored under spKey, and AvatarUploader
				// reads that key back on the next download.
				FILE.rename(tmpPath, picPath);
				SPHelper.getInstance().setString(spKey, info.lastModified);
				Handler currHandler = APP.getCurrHandler();
				if (currHandler != null) {
					currHandler.sendEmptyMessage(MSG.MSG_BOOKSHELF_REFRESH_USER_AVATAR);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
