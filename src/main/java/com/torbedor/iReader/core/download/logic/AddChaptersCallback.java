/*
 * Handles the answer to a batch download-rights request for the chapters the manager holds in
 * pendingChapters. On success it flags each pending chapter whose id is in the request's
 * chapterIds. It turns those that are also checked into BatchDownloadTask objects, shows a toast
 * and hands the list to the manager. On cancel or failure it reports to the manager instead. Every
 * path past the early returns empties pendingChapters, so that list only holds chapters waiting
 * for one answer.
 */
package com.torbedor.iReader.core.download.logic;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;

import app.club.callback.ActionCallback;
import app.club.fee.DownloadRequest;

/**
 * The raw ActionCallback passes Object, and each override casts it to DownloadRequest, so any
 * other payload throws ClassCastException.
 */
class AddChaptersCallback implements ActionCallback {

    final BatchDownloaderManager manager;

    AddChaptersCallback(BatchDownloaderManager manager) {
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
        manager.handleFeeCancelBatch(object.bookId, object.chapterIds, object.quality);
        manager.pendingChapters.clear();
    }

    public void handleSuccess(DownloadRequest object) {
        // A null request below also returns without clearing pendingChapters.
        if (manager.pendingChapters.isEmpty()) {
            return;
        }
        //将满足下载条件的加入下载队列并下载
        if (object == null) {
            return;
        }

        //展开符合条件加入下载列表的章节
        List<BatchDownloadTask> downList = new ArrayList<BatchDownloadTask>();
        for (ChapterBean item : manager.pendingChapters) {
            for (int i : object.chapterIds) {
                // canDownload is only ever set to true here, so a chapter flagged by an earlier
                // answer stays eligible even if this request did not list it.
                if (item.mChapterId == i) {
                    item.canDownload = true;
                    break;
                }
            }
            // Example: with pending chapters 5 and 6 and chapterIds [5], only chapter 5 gets a
            // task, and only if its mCheckStatus is 1.
            if (item.canDownload && item.mCheckStatus == 1) {
                BatchDownloadTask task = new BatchDownloadTask(
                        item.mBookId,
                        item.mBookName,
                        item.mChapterId,
                        item.mChapterName,
                        object.quality
                );
                task.type = object.quality;
                downList.add(task);
            }
        }
        if (object != null && !downList.isEmpty()) {
            if (AutoOrderManager.isAutoOrder(object.bookId)) {
                PluginRely.showToast(R.string.response_download_fee_sync_added);
            } else {
                PluginRely.showToast(R.string.response_download_task_added);
            }
        }
        manager.pendingChapters.clear();
        manager.startDownloadListWithCheckNetwork(downList);
    }

    public void handleFailure(DownloadRequest object) {
        LOG.E("BatchDownloaderManager", "onActionFailed");
        // Only the first chapter id is reported, or 0 when chapterIds is null, and the type is
        // fixed at 27.
        manager.handleTaskError(object.bookId, object.chapterIds != null ?
                object.chapterIds.get(0) : 0, 27, object.error);
        manager.pendingChapters.clear();
    }


}
