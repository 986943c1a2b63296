package com.torbedor.iReader.batch.model;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.core.download.logic.AlbumPathProvider;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Downloaded audio albums of both audio types (26, 27): each album with a book info file and at
 * least one downloaded chapter, newest first, with its chapter count and the space it takes.
 */
public class VoiceDownloadedModel extends DownloadedModel {
    private static final int[] TYPES = {26, 27};
    private static final String KEY_LIST = "voiceDownloadedList";
    private List<VoiceAlbumInfo> albums = new ArrayList<VoiceAlbumInfo>();

    public VoiceDownloadedModel(IDownloadListener listener) {
        super(listener);
    }

    @Override
    public void loadBookList() {
        new Thread(new LoadTask(this)).start();
    }

    /**
     * Reloads the list after a chapter of the book finished.
     */
    public void loadBookList(String bookKey, int itemId, int requestType) {
        loadBookList();
    }

    List<VoiceAlbumInfo> readAlbums() {
        List<VoiceAlbumInfo> list = new ArrayList<VoiceAlbumInfo>();
        for (int type : TYPES) {
            AlbumPathProvider provider = DownloadComponentFactory.getInstance().createPathProvider(type);
            List<String> files = provider.listBkInfoFiles();
            if (files == null) {
                continue;
            }
            for (String file : files) {
                VoiceBookInfo info = JSON.parseObject(FILE.read(file), VoiceBookInfo.class);
                if (info == null || info.bookInfo == null || info.bookInfo.mVoiceAlbumId == null) {
                    continue;
                }
                VoiceAlbumInfo album = info.bookInfo;
                if (album.mAlbumType == null) {
                    album.mAlbumType = String.valueOf(type);
                }
                List<Integer> chapters = provider.listChapterIds(album.mVoiceAlbumId);
                album.count = chapters == null ? 0 : chapters.size();
                album.storageSpace = 0;
                for (int i = 0; i < album.count; i++) {
                    album.storageSpace += FILE.getSize(provider.getAbkPath(album.mVoiceAlbumId, chapters.get(i)));
                }
                album.setDownloaded();
                if (album.count > 0) {
                    list.add(album);
                }
            }
        }
        Collections.sort(list, new NewestFirst());
        return list;
    }

    void deliver(List<VoiceAlbumInfo> list) {
        albums = list;
        long total = 0;
        for (VoiceAlbumInfo album : list) {
            total += album.storageSpace;
        }
        listener.onLoadBookList(new ArrayList<VoiceAlbumInfo>(list), Util.fastFileSizeToM(total));
    }

    @Override
    public void deleteBookList(List bookList) {
        new Thread(new DeleteTask(this, new ArrayList<Object>(bookList))).start();
    }

    void deleteAlbums(List<Object> bookList) {
        for (Object item : bookList) {
            VoiceAlbumInfo album = (VoiceAlbumInfo) item;
            DownloadComponentFactory.getInstance().createFileManager(album.getType()).deleteAlbum(album.mVoiceAlbumId);
        }
    }

    @Override
    public List restoreData(Bundle savedInstanceState) {
        String json = savedInstanceState == null ? null : savedInstanceState.getString(KEY_LIST);
        if (json == null) {
            return null;
        }
        albums = JSON.parseArray(json, VoiceAlbumInfo.class);
        return albums;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && albums != null) {
            outState.putString(KEY_LIST, JSON.toJSONString(albums));
        }
    }

    static final class NewestFirst implements Comparator<VoiceAlbumInfo> {
        @Override
        public int compare(VoiceAlbumInfo a, VoiceAlbumInfo b) {
            return a.timeStamp == b.timeStamp ? 0 : (a.timeStamp > b.timeStamp ? -1 : 1);
        }
    }

    static final class LoadTask implements Runnable {
        private final VoiceDownloadedModel model;

        LoadTask(VoiceDownloadedModel model) {
            this.model = model;
        }

        @Override
        public void run() {
            try {
                model.handler.post(new LoadedRunnable(model, model.readAlbums(), null));
            } catch (Exception e) {
                model.handler.post(new LoadedRunnable(model, null, e));
            }
        }
    }

    static final class LoadedRunnable implements Runnable {
        private final VoiceDownloadedModel model;
        private final List<VoiceAlbumInfo> list;
        private final Exception error;

        LoadedRunnable(VoiceDownloadedModel model, List<VoiceAlbumInfo> list, Exception error) {
            this.model = model;
            this.list = list;
            this.error = error;
        }

        @Override
        public void run() {
            if (error != null) {
                model.listener.onLoadBookListFailed(error);
            } else {
                model.deliver(list);
            }
        }
    }

    static final class DeleteTask implements Runnable {
        private final VoiceDownloadedModel model;
        private final List<Object> bookList;

        DeleteTask(VoiceDownloadedModel model, List<Object> bookList) {
            this.model = model;
            this.bookList = bookList;
        }

        @Override
        public void run() {
            boolean ok = true;
            try {
                model.deleteAlbums(bookList);
            } catch (Exception e) {
                ok = false;
            }
            model.handler.post(new DeletedRunnable(model, ok));
        }
    }

    static final class DeletedRunnable implements Runnable {
        private final VoiceDownloadedModel model;
        private final boolean ok;

        DeletedRunnable(VoiceDownloadedModel model, boolean ok) {
            this.model = model;
            this.ok = ok;
        }

        @Override
        public void run() {
            if (ok) {
                model.listener.deleteSuccessful();
            } else {
                model.listener.deleteFailed();
            }
        }
    }
}
