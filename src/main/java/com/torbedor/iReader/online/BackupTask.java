/*
 * Upload task for a settings backup: init prepares the upload and attaches BackupUploadListener,
 * which reports to the callback set here.
 */
package com.torbedor.iReader.online;

import download2.UploadTask;

public class BackupTask extends UploadTask {

	BackupListener callback;

	public BackupTask() {
	}

	public void init(String srcFilePath, String url, String param, boolean isGbk) {
		prepare(srcFilePath, url, param, isGbk);
		setListener(new BackupUploadListener(this));
	}

	public void setCallback(BackupListener listener) {
		callback = listener;
	}

}
