package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.fileDownload.DownloadNotifier;

/**
 * Ends an uninstall on the main thread: closes its progress dialog and refreshes the download list.
 */
class AdapterCallback implements Runnable {
    final UninstallThread thread;

    AdapterCallback(UninstallThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        APP.hideProgressDialog();
        DownloadNotifier.notifyChanged(thread.downloadTask);
    }
}
