/*
 * Receives the font list loaded by FileListLoader and passes it to processFontList. It stores true
 * under KEY_FONT_LIST in SPHelperTemp only after that processing returns.
 */
package com.torbedor.iReader.fileDownload.apk;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileListLoader;

import java.util.ArrayList;

final class FontListLoadListener implements FileListLoader.LoadListener {

	@Override
	public void onLoadFinish(int type, ArrayList<DownloadTask> files) {
		ApkAutoDownloader.processFontList(files);
		SPHelperTemp.getInstance().setBoolean("KEY_FONT_LIST", true);
	}
}
