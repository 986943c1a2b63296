package com.torbedor.iReader.fileDownload.apk;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class DownloadDialogListener implements IDefaultFooterListener {

	DownloadDialogListener() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onEvent(int what, Object msg) {
		if (what == 1)
			return;
		else if (what == 11)
			ApkAutoDownloader.startDownloadByPath((String) msg);
	}
}
