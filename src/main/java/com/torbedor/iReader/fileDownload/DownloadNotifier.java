package com.torbedor.iReader.fileDownload;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;

/**
 * Tells the open screen that a download changed: message 99999 (MSG_FILE_DOWNLOAD_STATUS) with
 * the task.
 */
public final class DownloadNotifier {
    private DownloadNotifier() {
    }

    public static void notifyChanged(DownloadTask task) {
        if (task == null) {
            return;
        }
        APP.sendMessage(MSG.MSG_FILE_DOWNLOAD_STATUS, task);
    }
}
