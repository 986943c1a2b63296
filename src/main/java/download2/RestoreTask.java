/*
 * A download task that fetches a backup archive to savePath. When the download finishes, it unzips
 * the archive into the shared-preferences directory, deletes it, and reports success as a RESTORE
 * action. A download error or an unzip failure reports failure.
 */
package download2;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ZipUtil;

public class RestoreTask extends DownloadTask {
	private BackupCallback callback;
	private String zipPath;

	@Override
	public void init(String url, String savePath, int threadCount, boolean resumable) {
		this.zipPath = savePath;
		// The save path is kept as zipPath for the unzip, and the URL passes through
		// URL.appendURLParam first.
		super.init("" + URL.appendURLParam(url), savePath, threadCount, resumable);
	}
	@Override
	protected void notifyError() {
		super.notifyError();
		if (callback != null) {
			callback.onFailed(BackupAction.RESTORE);
		}
	}
	@Override
	protected void notifyFinish() {
		// The base finish handling runs before the unzip.
		super.notifyFinish();
		ZipUtil zip = new ZipUtil();
		// When the unzip fails, the archive is kept and only the failure callback runs.
		if (zip.unzip(zipPath, PATH.getSharePrefsDir(), true)) {
			FILE.delete(zipPath);
			if (callback != null) {
				callback.onSucceeded(BackupAction.RESTORE);
			}
			// An empty app message is sent after the callback has been told of success.
			APP.sendEmptyMessage(621);
		} else {
			if (callback != null) {
				callback.onFailed(BackupAction.RESTORE);
			}
		}
	}
	
	public void setCallback(BackupCallback callback) {
		this.callback = callback;
	}
}
