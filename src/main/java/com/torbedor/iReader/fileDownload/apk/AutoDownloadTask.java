package com.torbedor.iReader.fileDownload.apk;

import com.android.internal.util.Predicate;

final class AutoDownloadTask implements Runnable {
	AutoDownloadTask() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void run() {
		ApkAutoDownloader.loadAutoDownloadList(true);
	}
}
