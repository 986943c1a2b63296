/*
 * Runnable that calls resumeAllTasks(false) on the manager when it is run.
 */
package com.torbedor.iReader.core.download.logic;

class NetworkCheckRunnable implements Runnable {
    final BatchDownloaderManager manager;

    NetworkCheckRunnable(BatchDownloaderManager batchdownloadermanager) {
        super();
        this.manager = batchdownloadermanager;
    }

    @Override
    public void run() {
        this.manager.resumeAllTasks(false);
    }
}
