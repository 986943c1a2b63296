/*
 * Runs when a batch queue completes. If the pack is not finished it moves the cursor to
 * lastChapterId + 1 and either stops at endIndex or requests the next batch; otherwise it sends a
 * final progress report with finished true and succeeds.
 */
package download3;

import taskqueue.TaskQueue;

/**
 * 当前批次队列下载完成监听
 *
 */
class ChapQueueCallback implements TaskQueue.QueueListener {
    final ChapPackDownloadTask task;

    ChapQueueCallback(ChapPackDownloadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onStopped() {
    }

    @Override
    public void onComplete() {
        if (!task.finished) {
            task.currentChapterId = task.lastChapterId + 1;
            // Example: with endIndex 20 and a batch ending at chapter 20, the cursor becomes 21
            // and the pack succeeds without another request; with endIndex -1 only the server's
            // end flag stops it.
            if (task.feeInfo.endIndex != -1 && task.currentChapterId > task.feeInfo.endIndex) {
                task.finished = true;
                task.onSuccess();
            } else
                task.startDownload();
        } else {
            if (task.progress != null) {
                task.progress.currentIndex = task.lastChapterId + 1;
                if (task.progressListener != null) {
                    task.progressListener.onEventProgress(task.progress, true);
                }
            }
            task.onSuccess();
        }
    }
}
