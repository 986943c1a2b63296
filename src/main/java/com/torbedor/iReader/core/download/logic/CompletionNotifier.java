/*
 * Relays the end of follow-up work for a task to every listener in manager.downloadStateListeners,
 * passing the task's album and audio ids; both callback methods call onCompleted on each listener.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.plugin.PluginRely;

class CompletionNotifier implements BatchDownloaderManager.BatchDownloadActionCallback {

    final BatchDownloaderManager manager;
    /**
     * The task whose album and audio ids are reported.
     */
    final BatchDownloadTask task;

    CompletionNotifier(BatchDownloaderManager manager, BatchDownloadTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void notifyCompleted() {
        for (PluginRely.OnDownloadStateChangedListener item : manager.downloadStateListeners) {
            item.onCompleted(task.albumId, task.audioId);
        }
    }

    @Override
    public void notifyFailed() {
        for (PluginRely.OnDownloadStateChangedListener item : manager.downloadStateListeners) {
            item.onCompleted(task.albumId, task.audioId);
        }
    }


}
