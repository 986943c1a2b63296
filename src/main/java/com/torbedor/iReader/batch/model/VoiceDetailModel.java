package com.torbedor.iReader.batch.model;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.core.download.logic.AlbumPathProvider;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import audio.AudioProgramManager;

/**
 * Downloaded chapters of an audio album: the chapter files on disk, named from the album's
 * chapter list (cached, else loaded), with the album name as title.
 */
public class VoiceDetailModel extends DownloadDetailModel {

    public VoiceDetailModel(IDownloadDetailListener<DownloadData> listener) {
        super(listener);
    }

    @Override
    public void loadChapterListById(String bookId, int requestType) {
        AudioProgramManager.loadChapters(requestType, Integer.parseInt(bookId), 0, 0,
                new NamesListener(this, bookId, requestType),
                com.torbedor.net.HttpChannel.CachePolicy.CACHE_ELSE_NET.getValue());
    }

    /**
     * Rows of the chapter files on disk; names come from the loaded chapter map when known.
     */
    List<DownloadData> readChapters(String bookId, int type, Map chapters) {
        AlbumPathProvider provider = DownloadComponentFactory.getInstance().createPathProvider(type);
        List<Integer> ids = provider.listChapterIds(bookId);
        List<DownloadData> list = new ArrayList<DownloadData>();
        if (ids == null) {
            return list;
        }
        for (int id : ids) {
            ChapterBean bean = new ChapterBean();
            Object known = chapters == null ? null : chapters.get(id);
            if (known instanceof ChapterBean) {
                bean = (ChapterBean) known;
            }
            bean.mBookId = Integer.parseInt(bookId);
            bean.mChapterId = id;
            bean.mType = type;
            bean.mSize = String.valueOf(FILE.getSize(provider.getAbkPath(bookId, id)));
            bean.setDownloaded();
            list.add(bean);
        }
        return list;
    }

    String readTitle(String bookId, int type) {
        String path = DownloadComponentFactory.getInstance().createPathProvider(type).getBkInfoPath(bookId);
        VoiceBookInfo info = FILE.isExist(path) ? JSON.parseObject(FILE.read(path), VoiceBookInfo.class) : null;
        return info == null || info.bookInfo == null ? "" : info.bookInfo.mAlbumName;
    }

    void deliver(final String bookId, final int type, final Map chapters) {
        if (listener == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<DownloadData> list = readChapters(bookId, type, chapters);
                    final String title = readTitle(bookId, type);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            IDownloadDetailListener<DownloadData> target = listener;
                            if (target != null) {
                                target.onLoadChapterList(list, type, title);
                            }
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            IDownloadDetailListener<DownloadData> target = listener;
                            if (target != null) {
                                target.onLoadChapterListFailed(e);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void deleteChapter(DownloadData data) {
        List<DownloadData> list = new ArrayList<DownloadData>();
        list.add(data);
        deleteChapterList(list);
    }

    @Override
    public void deleteChapterList(List<DownloadData> data) {
        new Thread(new DeleteTask(this, new ArrayList<DownloadData>(data))).start();
    }

    void onDeleted(boolean ok) {
        IDownloadDetailListener<DownloadData> target = listener;
        if (target == null) {
            return;
        }
        if (ok) {
            target.deleteSuccessful();
            target.refreshView();
        } else {
            target.deleteFailed();
        }
    }

    static final class NamesListener implements PluginRely.OnChapterLoadListener {
        private final VoiceDetailModel model;
        private final String bookId;
        private final int type;

        NamesListener(VoiceDetailModel model, String bookId, int type) {
            this.model = model;
            this.bookId = bookId;
            this.type = type;
        }

        @Override
        public void onFinish(int id, int status, String chapterJson, Map chapters) {
            model.deliver(bookId, type, chapters);
        }

        @Override
        public void onError(Exception e) {
            // Without the names the chapters are listed by id.
            model.deliver(bookId, type, null);
        }
    }

    static final class DeleteTask implements Runnable {
        private final VoiceDetailModel model;
        private final List<DownloadData> data;

        DeleteTask(VoiceDetailModel model, List<DownloadData> data) {
            this.model = model;
            this.data = data;
        }

        @Override
        public void run() {
            boolean ok = true;
            try {
                for (DownloadData item : data) {
                    DownloadComponentFactory.getInstance().createFileManager(item.getType())
                            .deleteChapter(item.getBookId(), item.getChapterId());
                }
            } catch (Exception e) {
                ok = false;
            }
            model.handler.post(new DeletedRunnable(model, ok));
        }
    }

    static final class DeletedRunnable implements Runnable {
        private final VoiceDetailModel model;
        private final boolean ok;

        DeletedRunnable(VoiceDetailModel model, boolean ok) {
            this.model = model;
            this.ok = ok;
        }

        @Override
        public void run() {
            model.onDeleted(ok);
        }
    }
}
