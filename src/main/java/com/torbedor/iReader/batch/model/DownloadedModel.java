package com.torbedor.iReader.batch.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of downloaded books, loaded and deleted off the main thread; results reach the
 * listener on the main thread.
 */
public abstract class DownloadedModel {
    protected final IDownloadListener listener;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    public interface IDownloadListener {
        void deleteSuccessful();

        void deleteFailed();

        void onLoadBookList(List bookList, String storageSpace);

        void onLoadBookListFailed(Exception e);
    }

    protected DownloadedModel(IDownloadListener listener) {
        this.listener = listener;
    }

    public abstract void loadBookList();

    public abstract void deleteBookList(List bookList);

    public void deleteBook(DownloadData data) {
        List<DownloadData> list = new ArrayList<DownloadData>();
        list.add(data);
        deleteBookList(list);
    }

    public abstract List restoreData(Bundle savedInstanceState);

    public abstract void onSaveInstanceState(Bundle outState);
}
