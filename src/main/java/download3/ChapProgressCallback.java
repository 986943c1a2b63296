/*
 * After each queued chapter finishes, sets the shared progress's currentIndex to the chapter id +
 * 1, even on failure, and notifies the listener with finished false only on success; nothing
 * happens when progress is null.
 */
package download3;

import com.torbedor.iReader.core.serializedEpub.bean.ChapPackDownloadInfo;

import task.DownloadResult;
import task.TaskCallback;

/**
 * 章节下载完成回调，更新进度
 *
 */
class ChapProgressCallback implements TaskCallback {
    final ChapPackDownloadTask task;
    final ChapPackDownloadInfo.ChapDownloadInfo chapInfo;

    ChapProgressCallback(ChapPackDownloadTask task, ChapPackDownloadInfo.ChapDownloadInfo chapInfo) {
        super();
        this.task = task;
        this.chapInfo = chapInfo;
    }

    @Override
    public void onTaskFinished(DownloadResult what, boolean success, Object obj) {
        if (task.progress != null) {
            task.progress.currentIndex = chapInfo.chapterId + 1;
            if (task.progressListener != null && success) {
                task.progressListener.onEventProgress(task.progress, false);
            }
        }
    }
}
