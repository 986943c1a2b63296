/*
 * When an account pairing result arrives, downloads the user's avatar into a .tmp file beside its
 * final path. AvatarDownloadCallback gets the paths and preference key it needs to finish.
 */
package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.AccountPairCallback;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.net.HttpChannel;

final class AvatarUploader implements AccountPairCallback {

	@Override
	public void onPairResult(String nickName, String signature) {
		try {
			String picPath = PATH.getUsrHeadPicPath(signature);
			String tmpPath = picPath + ".tmp";
			String key = "KEY_AVATAR_MODIFIED" + MD5.getMD5(picPath);
			String url = SPHelper.getInstance().getString(key, null);
			HttpChannel request = new HttpChannel();
			request.setListener(new AvatarDownloadCallback(this, tmpPath, picPath, key));
			// Without a local picture the stored value is dropped, so download receives null
			// rather than a value recorded for a missing file.
			if (!FILE.isExist(picPath)) {
				url = null;
			}
			request.download(signature, tmpPath, url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
