package com.torbedor.iReader.batch.model;

import com.torbedor.iReader.core.download.logic.BatchDownloadTask;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The audio downloads of BatchDownloaderManager as rows of the downloading list; while the
 * screen is shown, each change of a task updates its row.
 */
public class VoiceDownloadingModel extends DownloadingModel {
    private final List<ChapterBean> rows = new ArrayList<ChapterBean>();
    private final StateObserver observer = new StateObserver();

    public VoiceDownloadingModel(IDownloadingListener listener) {
        super(listener);
    }

    private BatchDownloaderManager manager() {
        return BatchDownloaderManager.instance();
    }

    @Override
    public void loadDownloadingList() {
        try {
            Map<String, BatchDownloadTask> tasks = manager().getDownloadTask();
            rows.clear();
            for (BatchDownloadTask task : tasks.values()) {
                ChapterBean bean = new ChapterBean();
                bean.mBookId = task.albumId;
                bean.mBookName = task.albumName;
                bean.mChapterId = task.audioId;
                bean.mChapterName = task.audioName;
                bean.mType = task.type;
                bean.downloadStatus = task.getStatusCode();
                rows.add(bean);
            }
            listener.onLoadDownloadingList(new ArrayList<ChapterBean>(rows), rows.size());
        } catch (Exception e) {
            listener.onLoadIngListFailed();
        }
    }

    private BatchDownloadTask taskOf(DownloadData data) {
        return manager().getDownloadTask(Integer.parseInt(data.getBookId()), data.getChapterId(), data.getType());
    }

    @Override
    public void loadFee(DownloadData data) {
        BatchDownloadTask task = taskOf(data);
        if (task != null) {
            manager().feeWithCheckNetwork(task);
        }
    }

    @Override
    public void stopDownload(DownloadData data) {
        manager().stopDownload(Integer.parseInt(data.getBookId()), data.getChapterId(), data.getType());
    }

    @Override
    public void restartDownload(DownloadData data) {
        manager().restartDownloadWithCheckNetwork(Integer.parseInt(data.getBookId()), data.getBookName(),
                data.getChapterId(), data.getChapterName(), data.getType());
    }

    @Override
    public void onClearDownload(DownloadData data) {
        BatchDownloadTask task = taskOf(data);
        if (task != null) {
            manager().clearRunningTask(task);
        }
        loadDownloadingList();
    }

    @Override
    public void clearAllRunningTasks() {
        manager().clearAllRunningTasks();
        rows.clear();
        listener.onAllFilesDeleted();
    }

    @Override
    public void onPauseAllTasks() {
        manager().stopAllDownloads();
    }

    @Override
    public void onStartAllTasks() {
        manager().restartDownloadListWithCheckNetwork(true);
    }

    @Override
    public boolean isNoRunningTasks() {
        return manager().isNoRunningTasks();
    }

    @Override
    public int getNoneFinishTaskCount() {
        return manager().getNoneFinishTaskCount();
    }

    @Override
    public void onResume() {
        manager().addDownloadObserver(observer);
        loadDownloadingList();
    }

    @Override
    public void onPause() {
        manager().removeDownloadObserver(observer);
    }

    @Override
    public void onDestroy() {
        manager().removeDownloadObserver(observer);
        rows.clear();
    }

    /**
     * Sets the row's status and tells the listener which row changed.
     */
    void updateRow(int bookId, int chapterId, int status) {
        for (int i = 0; i < rows.size(); i++) {
            ChapterBean bean = rows.get(i);
            if (bean.checkEquals(bookId, chapterId)) {
                if (status != Integer.MIN_VALUE) {
                    bean.downloadStatus = status;
                }
                listener.updateItem(bookId, chapterId, i);
                return;
            }
        }
    }

    final class StateObserver implements PluginRely.OnDownloadStateChangedListener {
        @Override
        public void onWait(int bookId, int chapterId) {
            updateRow(bookId, chapterId, 3);
        }

        @Override
        public void onStart(int bookId, int chapterId) {
            updateRow(bookId, chapterId, 1);
        }

        @Override
        public void onStop(int bookId, int chapterId) {
            updateRow(bookId, chapterId, 2);
        }

        @Override
        public void onProgressChanged(int bookId, int chapterId, int progress) {
            updateRow(bookId, chapterId, Integer.MIN_VALUE);
        }

        @Override
        public void onError(int bookId, int chapterId, Exception t) {
            updateRow(bookId, chapterId, -1);
        }

        @Override
        public void onCompleted(int bookId, int chapterId) {
            updateRow(bookId, chapterId, 4);
        }

        @Override
        public void onCancelFee(int bookId, int chapterId) {
            updateRow(bookId, chapterId, 8);
        }

        @Override
        public void onLoadTasker(int bookId, int chapterId) {
            updateRow(bookId, chapterId, -2);
        }
    }
}
