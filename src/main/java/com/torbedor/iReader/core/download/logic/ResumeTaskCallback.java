/*
 * Handles the rights answer for a single chapter whose download is being resumed or started. On
 * success it finds the task by manager.taskKey, or rebuilds it from manager.feeInfos when none is
 * queued. It puts the task in the wait state with the returned media URL and token and saves it
 * through BatchDownloadDao. It then either starts the task or lets the manager pick the next one.
 * Cancel and failure are passed to the manager with the first chapter id.
 */
package com.torbedor.iReader.core.download.logic;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.down.DownloadStatus;

import app.club.callback.ActionCallback;
import app.club.fee.DownloadRequest;

class ResumeTaskCallback implements ActionCallback {

    final BatchDownloaderManager manager;

    ResumeTaskCallback(BatchDownloaderManager manager) {
        this.manager = manager;
    }


    @Override
    public void onActionCancel(Object object) {
        handleCancel((DownloadRequest) object);
    }

    @Override
    public void onActionFailed(Object object) {
        handleFailure((DownloadRequest) object);
    }

    @Override
    public void onActionSuccess(Object object) {
        handleSuccess((DownloadRequest) object);
    }

    public void handleCancel(DownloadRequest object) {
        manager.handleFeeCancel(object.bookId, object.chapterIds != null ?
                object.chapterIds.get(0) : 0, object.quality);
    }

    public void handleSuccess(DownloadRequest object) {
        BatchDownloadTask task;
        try {
            // Only the first chapter id forms the key, or 0 when chapterIds is null.
            String key = manager.taskKey(object.bookId, object.chapterIds == null ?
                    0 : object.chapterIds.get(0), object.quality);
            // Lookup, update and start all run under the lock on tasks, so other code that locks
            // the same map cannot change it in between.
            synchronized (manager.tasks) {
                task = manager.tasks.get(key);
                if (task == null && object.chapterIds == null) {
                    return;
                }
                // feeInfos holds a pair per key: first becomes the book name and second the
                // chapter name of the rebuilt task, which is then queued with addTask(task,
                // false).
                if (task == null && manager.feeInfos.get(key) != null) {
                    task = new BatchDownloadTask(object.bookId, manager.feeInfos.get(key).first,
                            object.chapterIds.get(0), manager.feeInfos.get(key).second, object.quality);
                    task.mDownloadInfo.status = 3;
                    task.status = DownloadStatus.WAIT;
                    task.audioUrl = object.mediaUrl;
                    task.tokenType = object.token;
                    manager.addTask(task, false);
                }
                if (task == null) {
                    return;
                }
                //将下载任务设置为wait状态
                task.mDownloadInfo.status = 3;
                task.status = DownloadStatus.WAIT;
                task.audioUrl = object.mediaUrl;
                task.tokenType = object.token;
                manager.notifyWait(task);
                BatchDownloadDao.getInstance().updateTask(task);
                // Only the current task starts right away; otherwise startNextTask lets the
                // manager choose.
                if (task == manager.currentTask) {
                    task.startWith(manager.taskListener);
                } else {
                    manager.startNextTask();
                }
            }
        } catch (Exception e) {
            LOG.E("BatchDownloaderManager", "onActionSuccess " + e.getMessage());
        }
    }

    public void handleFailure(DownloadRequest object) {
        manager.handleTaskError(object.bookId, object.chapterIds != null ?
                object.chapterIds.get(0) : 0, object.quality, object.error);
    }


}
