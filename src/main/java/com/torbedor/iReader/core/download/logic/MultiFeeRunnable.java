/*
 * Runnable that sends a list of tasks to one DownloadController in a single requestDownloadList
 * call, with results going to the manager's multiFeeCallback. The list is held by reference, so
 * changes made to it before run are seen.
 */
package com.torbedor.iReader.core.download.logic;

import java.util.ArrayList;

class MultiFeeRunnable implements Runnable {
    final BatchDownloaderManager manager;
    final DownloadController controller;
    final ArrayList tasks;

    MultiFeeRunnable(BatchDownloaderManager batchdownloadermanager, DownloadController downloadcontroller, ArrayList arraylist) {
        super();
        this.manager = batchdownloadermanager;
        this.controller = downloadcontroller;
        this.tasks = arraylist;
    }

    @Override
    public void run() {
        controller.requestDownloadList(true, tasks, "", 5, manager.multiFeeCallback);
    }
}
