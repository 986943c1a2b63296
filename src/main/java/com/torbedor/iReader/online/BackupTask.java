package com.torbedor.iReader.online;

import download2.UploadTask;

public class BackupTask extends UploadTask {

	BackupListener callback;

	public BackupTask() {
	}

	@Override
	public void init(String srcFilePath, String url, String param, boolean isGbk) {
		super.init(srcFilePath, url, param, isGbk);
		// The listener is set in init, so setCallback can come later and still be honoured.
		setUploadListener(new BackupUploadListener(this));
	}

	public void setCallback(BackupListener listener) {
		callback = listener;
	}

}
