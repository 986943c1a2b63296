/*
 * Handles the "install_result" broadcast. On success it clears the stored update settings, but
 * only when the reported path is the current update download. On failure it refreshes the update
 * state. In both cases it then looks up the download tasks for the path and for its diff file, and
 * moves any task at status 5 back to status 4.
 */
package com.torbedor.iReader.core.softUpdate;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.DownloadTask;

public class HotfixInstallReceiver extends BroadcastReceiver {
	/**
	 * The sender of the broadcast must use these same action and extra key strings.
	 */
	public static String installResultAction = "install_result";
	public static String resultExtraKey = "result";
	public static String filePathExtraKey = "file_path";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if(installResultAction.equals(action)) {
			String path = intent.getStringExtra(filePathExtraKey);
			if(intent.getBooleanExtra(resultExtraKey, false)) {
				// A null path or a different file leaves the settings untouched, since only the
				// current download's install clears them.
				if(path != null && path.equals(SoftUpdateManager.getDownloadFilePath())) {
					SoftUpdateManager.clearUpdateSettings();
				}
			} else {
				// 安装失败，重置更新状态
				SoftUpdateManager.refreshUpdateState();
			}
			if(!TextUtils.isEmpty(path)) {
				// 重置该文件及其补丁文件的下载任务状态
				DownloadTask task = FileDownloadManager.getInstance().getProperty(path);
				// Each check guards against a missing task or missing info. Only status 5 is
				// changed, and any other status is left as it is.
				if(task != null && task.downloadInfo != null && task.downloadInfo.status == 5) {
					task.downloadInfo.status = 4;
				}
				// Runs a second lookup on the diff file path derived from the same path, reusing
				// the task variable.
				task = FileDownloadManager.getInstance().getProperty(SoftUpdateManager.getDiffFilePathFor(path));
				if(task != null && task.downloadInfo != null && task.downloadInfo.status == 5) {
					task.downloadInfo.status = 4;
				}
			}
		}
	}

}
