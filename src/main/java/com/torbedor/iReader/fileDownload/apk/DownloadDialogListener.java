/*
 * Handles the large-download dialog: event 11 starts the path passed as msg, and every other event
 * does nothing.
 */
package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DownloadDialogListener implements IDefaultFooterListener {
	@Override
	public void onEvent(int what, Object msg) {
		if (what == 1)
			return;
		else if (what == 11)
			ApkAutoDownloader.startDownloadByPath((String) msg);
	}
}
