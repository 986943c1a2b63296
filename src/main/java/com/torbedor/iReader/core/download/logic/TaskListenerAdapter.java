/*
 * Bridges task events to BatchDownloaderManager by passing each event on to the matching manager
 * method.
 */
package com.torbedor.iReader.core.download.logic;

class TaskListenerAdapter implements TaskEventListener {

    final BatchDownloaderManager manager;

    TaskListenerAdapter(BatchDownloaderManager manager) {
        this.manager = manager;
    }

    @Override
    public void onTaskStart(BatchDownloadTask task) {
        manager.notifyStart(task);
    }

    @Override
    public void onTaskComplete(BatchDownloadTask task) {
        // A finished task is removed from the manager rather than being marked complete here.
        manager.removeTask(task);
    }

    @Override
    public void onTaskProgress(BatchDownloadTask task) {
        manager.updateProgress(task);
    }

    @Override
    public void onTaskError(int bookId, int audioId, int quality, Exception error) {
        manager.handleTaskError(bookId, audioId, quality, error);
    }


}
