package com.torbedor.iReader.batch.model;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * The downloaded chapters of one book, loaded and deleted off the main thread; results reach the
 * listener on the main thread.
 */
public abstract class DownloadDetailModel {
    protected IDownloadDetailListener<DownloadData> listener;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public interface IDownloadDetailListener<T> {
        void onLoadChapterList(List<T> data, int reqType, String title);

        void onLoadChapterListFailed(Exception e);

        void deleteSuccessful();

        void deleteFailed();

        void refreshView();
    }

    protected DownloadDetailModel(IDownloadDetailListener<DownloadData> listener) {
        this.listener = listener;
    }

    public abstract void loadChapterListById(String bookId, int requestType);

    public abstract void deleteChapter(DownloadData data);

    public abstract void deleteChapterList(List<DownloadData> data);

    /**
     * Drops the listener; results arriving later are ignored.
     */
    public void recycle() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
