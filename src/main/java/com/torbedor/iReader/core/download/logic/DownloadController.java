/*
 * Base class for the objects, one per type, that request download rights, load chapters and book
 * info, report downloaded chapters and supply a book's file manager and path provider. It only
 * stores the type, the album id and a Handler on the main thread; everything else is abstract. The
 * lifecycle hooks do nothing unless overridden. BatchDownloadTask gets one through
 * TaskControllerFactory and reads its path provider in its constructor.
 */
package com.torbedor.iReader.core.download.logic;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.torbedor.iReader.message.data.Page;
import com.torbedor.iReader.plugin.PluginRely;

import java.util.ArrayList;
import java.util.List;

import app.club.callback.ActionCallback;
import app.club.fee.DownloadRequest;

public abstract class DownloadController {

    protected int type;
    protected int albumId;
    /**
     * Bound to the main Looper, so work posted through it runs on the UI thread no matter which
     * thread built the controller.
     */
    protected Handler handler;

    public DownloadController(int type, int albumId) {
        this.type = type;
        this.albumId = albumId;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * 下载权利请求
     *
     * @param quality
     * @param token
     * @param listener
     */
    public abstract void requestDownload(boolean autoPurchase, int chapterId, String token, int quality
            , ActionCallback<DownloadRequest> listener);


    /**
     * 查询已经下载的专辑
     */
    public abstract void queryDownloaded(ActionCallback<List<Integer>> listener);

    /**
     * 下载专辑
     *
     * @param chapterId
     * @param quality
     */
    public abstract void requestDownloadList(boolean needCheck, ArrayList<Integer> chapterId, String token, int quality
            , ActionCallback<DownloadRequest> listener);


    /**
     * @param bookId
     * @param chapterId
     * @param token
     * @param listener
     */
    public abstract void loadChapter(
            int bookId, int chapterId, String token, PluginRely.OnChapterLoadListener listener);

    /**
     * 加载章节列表
     *
     * @param bookId
     */
    public abstract void loadChapterForPage(int bookId, PluginRely.OnChapterLoadListener listener,
                                            Page page, String cpExtendAction);

    public abstract void loadChapterList(int bookId, PluginRely.OnChapterLoadListener listener);

    /**
     * 加载图书信息
     *
     * @param bookId
     * @param listener
     */
    public abstract void loadBookInfo(int bookId, PluginRely.OnLoadBookInfoListener listener);

    public abstract boolean isDownloaded(int albumId, int audioId);

    /**
     * Empty by default; subclasses override only the hooks they need.
     */
    public void onStart() {

    }

    public void onPause() {

    }


    public void onDestroy() {

    }

    public abstract void startDownload(int bookId, String bookName, int chapterId, String chapterName);

    /**
     * BatchDownloadTask calls this in its constructor without a null check, so implementations
     * must return a provider.
     */
    @NonNull
    public abstract AlbumPathProvider getPathProvider();

    @NonNull
    public abstract AlbumFileManager getFileManager();


}
