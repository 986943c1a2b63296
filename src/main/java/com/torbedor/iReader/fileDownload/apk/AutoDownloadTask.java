/*
 * Posted by scheduleAutoDownload, it runs loadAutoDownloadList(true) and so reuses cached font
 * tasks.
 */
package com.torbedor.iReader.fileDownload.apk;

final class AutoDownloadTask implements Runnable {
	@Override
	public void run() {
		ApkAutoDownloader.loadAutoDownloadList(true);
	}
}
