/*
 * Runnable that hands its task list to the manager's enqueueTasks when run; the list is held by
 * reference.
 */
package com.torbedor.iReader.core.download.logic;

import java.util.List;

class StartDownloadRunnable implements Runnable {
    final BatchDownloaderManager manager;
    final List tasks;

    StartDownloadRunnable(BatchDownloaderManager batchdownloadermanager, List list) {
        super();
        this.manager = batchdownloadermanager;
        this.tasks = list;
    }

    @Override
    public void run() {
        this.manager.enqueueTasks(this.tasks);
    }
}
