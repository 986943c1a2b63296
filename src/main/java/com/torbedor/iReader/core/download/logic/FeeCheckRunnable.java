/*
 * Runnable that asks the task's own DownloadController to request a download of the task's
 * audioId. The result goes to the manager's shared feeCallback rather than to a per-task callback.
 */
package com.torbedor.iReader.core.download.logic;

class FeeCheckRunnable implements Runnable {
    final BatchDownloaderManager manager;
    final BatchDownloadTask task;

    FeeCheckRunnable(BatchDownloaderManager batchdownloadermanager, BatchDownloadTask batchdownloadtask) {
        super();
        this.manager = batchdownloadermanager;
        this.task = batchdownloadtask;
    }

    @Override
    public void run() {
        DownloadController controller = task.getController();
        controller.requestDownload(false, task.audioId, "down", 5, manager.feeCallback);
    }
}
