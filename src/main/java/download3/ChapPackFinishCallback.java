/*
 * Handles the end of the single first-chapter download started by
 * ChapPackDownloadTask.downloadChapters. On success it moves the chapter cursor and progress
 * forward. In buy modes it also pauses the pack and re-queues it as a background task, and in
 * foreground mode it opens the book at that chapter. On failure it removes the pack from
 * ReadOrderManager and fails it. Either way it sets downloadDone and posts
 * MSG_SERIALIZED_EPUB_PACK_FIRSTCHAP_FINISH with the book path and arg1 set to 1 or 0.
 */
package download3;

import android.os.Message;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackDownloadInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import app.epub.SerializedEpubHelper;
import task.DownloadResult;
import task.TaskCallback;

import java.util.List;

/**
 * 第一章节下载完成回调，更新进度并发送章节下载结果消息
 *
 */
class ChapPackFinishCallback implements TaskCallback {
    final ChapPackDownloadTask task;
    final ChapPackDownloadInfo.ChapDownloadInfo chapInfo;
    final List chapList;
    final ChapDownloadTask queueTask;
    final DownloadInfo downloadInfo;

    ChapPackFinishCallback(ChapPackDownloadTask task, ChapPackDownloadInfo.ChapDownloadInfo chapInfo, List chapList,
                           ChapDownloadTask queueTask, DownloadInfo downloadInfo) {
        super();
        this.task = task;
        this.chapInfo = chapInfo;
        this.chapList = chapList;
        this.queueTask = queueTask;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onTaskFinished(DownloadResult what, boolean success, Object obj) {
        // The dialog stays up only in buy modes while the current activity is the TXT book
        // browser; in every other case it is hidden.
        if (!task.needBuy || APP.getCurrActivity() == null || !(APP.getCurrActivity() instanceof Activity_BookBrowser_TXT))
            APP.hideProgressDialog();
        task.downloadDone = true;
        if (success) {
            // The next batch starts after this chapter: chapter 5 done gives 6.
            task.currentChapterId = chapInfo.chapterId + 1;
            if (task.progress != null) {
                task.progress.currentIndex = chapInfo.chapterId + 1;
                if (task.progressListener != null) {
                    task.progressListener.onEventProgress(task.progress, task.finished);
                }
            }
            if (task.needBuy) {
                // Buy modes roll the cursor back to this chapter, so the re-queued pack asks for a
                // list from this chapter again; downloadDone keeps that request on the queue path.
                task.currentChapterId = chapInfo.chapterId;
                task.pause();
                ReadOrderManager.getInstance().addAndStartBackgroundTask(task);
            }
            // The pack succeeds here in buy modes, or when the list was marked finished and held
            // only this chapter.
            if (task.needBuy || (task.finished && chapList.size() == 1))
                task.onSuccess();
            if (task.mode == ChapPackDownloadTask.MODE_FOREGROUND) {
                SerializedEpubHelper.openOnlineBook(queueTask.getBookPath(), chapInfo.chapterId, false);
            }
        } else {
            ReadOrderManager.getInstance().removeTask(task);
            task.onFail();
        }
        Message msg = Message.obtain();
        msg.what = MSG.MSG_SERIALIZED_EPUB_PACK_FIRSTCHAP_FINISH;
        msg.obj = PATH.getSerializedEpubBookDir(downloadInfo.bookId) + downloadInfo.bookName;
        msg.arg1 = success ? 1 : 0;
        APP.sendMessage(msg);
    }
}
