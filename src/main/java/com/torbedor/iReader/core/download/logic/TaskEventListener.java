/*
 * Receives a BatchDownloadTask's start, throttled progress, completion and error events; errors
 * carry ids, not the task.
 */
package com.torbedor.iReader.core.download.logic;

public interface TaskEventListener {

    void onTaskStart(BatchDownloadTask task);

    void onTaskComplete(BatchDownloadTask task);

    void onTaskProgress(BatchDownloadTask task);

    void onTaskError(int albumId, int audioId, int type, Exception error);
}
