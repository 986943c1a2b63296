/*
 * Download task for restoring settings: init adds URL parameters and remembers the target path,
 * and on finish the downloaded zip is unpacked into the shared-preferences directory. A successful
 * unzip deletes the zip, reports success and posts message 621. A failed unzip or a download error
 * reports an error through the callback.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.ZipUtil;

import download2.DownloadTask;

/**
 * 还原备份数据的下载任务
 * 
 *
 */
public class RestoreTask extends DownloadTask {

    private String backupFilePath;
    private BackupListener callback;

    public RestoreTask() {
    }

    @Override
    public void init(String url, String path, int strategy, boolean isForceDownload) {
        String realUrl = "";
        // The URL passes through URL.appendURLParam before the base task sees it.
        realUrl += URL.appendURLParam(url);
        this.backupFilePath = path;
        super.init(realUrl, path, strategy, isForceDownload);
    }

    @Override
    protected void notifyError() {
        super.notifyError();
        if (callback != null) {
            callback.onError(BackupRestoreMode.RESTORE);
        }
    }

    @Override
    protected void notifyFinish() {
        super.notifyFinish();
        
        // Runs after the base finish notification, so the file at backupFilePath is read only once
        // the download has completed.
        boolean success = new ZipUtil().unzip(backupFilePath,
                PATH.getSharePrefsDir(), true);

        if (success) {
            FILE.delete(backupFilePath);
            if (callback != null) {
                callback.onSuccess(BackupRestoreMode.RESTORE);
            }
            APP.sendEmptyMessage(621);
        } else {
            if (callback != null) {
                callback.onError(BackupRestoreMode.RESTORE);
            }
        }
    }

    public void setCallback(BackupListener listener) {
        callback = listener;
    }

}
