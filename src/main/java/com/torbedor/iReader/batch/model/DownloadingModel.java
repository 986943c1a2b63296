package com.torbedor.iReader.batch.model;

import java.util.List;

/**
 * The list of downloads not yet finished, and the actions on them.
 */
public abstract class DownloadingModel {
    protected final IDownloadingListener listener;

    public interface IDownloadingListener {
        void onLoadDownloadingList(List bookList, int taskCount);

        void onLoadIngListFailed();

        void updateItem(int bookId, int chapterId, int position);

        void onAllFilesDeleted();
    }

    protected DownloadingModel(IDownloadingListener listener) {
        this.listener = listener;
    }

    public abstract void loadDownloadingList();

    public abstract void loadFee(DownloadData data);

    public abstract void stopDownload(DownloadData data);

    public abstract void restartDownload(DownloadData data);

    public abstract void onClearDownload(DownloadData data);

    public abstract void clearAllRunningTasks();

    public abstract void onPauseAllTasks();

    public abstract void onStartAllTasks();

    public abstract boolean isNoRunningTasks();

    public abstract int getNoneFinishTaskCount();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onDestroy();
}
