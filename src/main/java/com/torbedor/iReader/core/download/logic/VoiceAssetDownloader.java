package com.torbedor.iReader.core.download.logic;

import android.support.annotation.NonNull;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.message.data.Page;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.club.callback.ActionCallback;
import app.club.fee.DownloadRequest;
import audio.AudioProgramManager;

/**
 * Download logic of audio albums (types 26 and 27): download rights and addresses from the audio
 * service (URL.URL_VOICE_DRM, URL_VOICE_BATCH_FEE, URL_VOICE_ASSET), chapter lists through
 * AudioProgramManager, files through the type's path provider and file manager. Answers are
 * {"code":0,"body":...}; code 1 (not bought) cancels a request.
 */
public class VoiceAssetDownloader extends DownloadController {
    private static final int CODE_NOT_BOUGHT = 1;
    final int bookId;

    public VoiceAssetDownloader(int type, int albumId) {
        super(type, albumId);
        this.bookId = albumId;
    }

    @Override
    public void requestDownload(boolean autoPurchase, int chapterId, String token, int quality,
            ActionCallback<DownloadRequest> listener) {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        ids.add(chapterId);
        String url = URL.URL_VOICE_DRM + "?bookId=" + albumId + "&chapterId=" + chapterId + "&quality=" + quality
                + "&autoBuy=" + (autoPurchase ? 1 : 0) + "&token=" + token;
        send(url, ids, listener);
    }

    @Override
    public void requestDownloadList(boolean needCheck, ArrayList<Integer> chapterIds, String token, int quality,
            ActionCallback<DownloadRequest> listener) {
        StringBuilder ids = new StringBuilder();
        for (int id : chapterIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        String url = URL.URL_VOICE_BATCH_FEE + "?bookId=" + albumId + "&chapterIds=" + ids + "&quality=" + quality
                + "&check=" + (needCheck ? 1 : 0) + "&token=" + token;
        send(url, chapterIds, listener);
    }

    private void send(String url, ArrayList<Integer> chapterIds, ActionCallback<DownloadRequest> listener) {
        DownloadRequest request = new DownloadRequest();
        request.bookId = albumId;
        request.chapterIds = chapterIds;
        // the download callbacks (ResumeTaskCallback, AddChaptersCallback) read the album's type here
        request.quality = type;
        HttpChannel http = new HttpChannel();
        http.setListener(new RequestListener(request, listener));
        http.getUrlString(URL.appendURLParam(url));
    }

    @Override
    public void queryDownloaded(ActionCallback<List<Integer>> listener) {
        HttpChannel http = new HttpChannel();
        http.setListener(new AssetsResponseListener(this, listener));
        http.getUrlString(URL.appendURLParam(URL.URL_VOICE_ASSET + "?bookId=" + albumId));
    }

    /**
     * The chapter picker's loads: it passes the cache policy (HttpChannel.CachePolicy) first and
     * reads the answer by page (PagedChapters).
     */
    @Override
    public void loadChapter(int cacheMode, int chapterId, String token, PluginRely.OnChapterLoadListener listener) {
        AudioProgramManager.loadChapters(type, albumId, chapterId, 0, new PagedChapters(new Page(), listener), cacheMode);
    }

    @Override
    public void loadChapterForPage(int cacheMode, PluginRely.OnChapterLoadListener listener, Page page, String cpExtendAction) {
        AudioProgramManager.loadChapters(type, albumId, 0, 0, new PagedChapters(page, listener), cacheMode);
    }

    @Override
    public void loadChapterList(int bookId, PluginRely.OnChapterLoadListener listener) {
        AudioProgramManager.loadChapterList(type, bookId, 0, AudioProgramManager.getChapterCount(type, bookId), listener, 0);
    }

    /**
     * The picker passes its first chapter's id; the info is the album's.
     */
    @Override
    public void loadBookInfo(int chapterId, PluginRely.OnLoadBookInfoListener listener) {
        AudioProgramManager.loadBookInfo(albumId, type, 0, listener);
    }

    @Override
    public boolean isDownloaded(int albumId, int audioId) {
        try {
            return getFileManager().isChapterDownloaded(albumId, audioId);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void startDownload(int bookId, String bookName, int chapterId, String chapterName) {
        BatchDownloaderManager.instance().startDownloadWithCheckNetwork(bookId, bookName, chapterId, chapterName, type);
    }

    @NonNull
    @Override
    public AlbumPathProvider getPathProvider() {
        return DownloadComponentFactory.getInstance().createPathProvider(type);
    }

    @NonNull
    @Override
    public AlbumFileManager getFileManager() {
        return DownloadComponentFactory.getInstance().createFileManager(type);
    }

    /**
     * The body holds the media address and token ("url", "token") and, for several chapters, the
     * ids that may be downloaded ("chapterIds").
     */
    final class RequestListener implements HttpEventListener {
        private final DownloadRequest request;
        private final ActionCallback<DownloadRequest> listener;

        RequestListener(DownloadRequest request, ActionCallback<DownloadRequest> listener) {
            this.request = request;
            this.listener = listener;
        }

        @Override
        public void onHttpEvent(HttpRequest http, int event, Object data) {
            if (event != 0 && event != 5) {
                return;
            }
            try {
                if (event == 0) {
                    throw new Exception(String.valueOf(data));
                }
                JSONObject json = new JSONObject((String) data);
                int code = json.optInt("code", -1);
                if (code == CODE_NOT_BOUGHT) {
                    handler.post(new ResultRunnable(listener, request, 2));
                    return;
                }
                if (code != 0) {
                    throw new Exception("code=" + code + " msg=" + json.optString("msg"));
                }
                JSONObject body = json.optJSONObject("body");
                if (body != null) {
                    request.mediaUrl = body.optString("url");
                    request.token = body.optString("token");
                    JSONArray ids = body.optJSONArray("chapterIds");
                    if (ids != null) {
                        ArrayList<Integer> list = new ArrayList<Integer>();
                        for (int i = 0; i < ids.length(); i++) {
                            list.add(ids.optInt(i));
                        }
                        request.chapterIds = list;
                    }
                }
                handler.post(new ResultRunnable(listener, request, 0));
            } catch (Exception e) {
                request.error = e;
                handler.post(new ResultRunnable(listener, request, 1));
            }
        }
    }

    /**
     * Hands on the album's chapters, on the main thread, as page number (from 1) -> that page's
     * chapters, page.mPageSize of them (100 when unset), and sets the page's size and totals.
     */
    final class PagedChapters implements PluginRely.OnChapterLoadListener, Runnable {
        private final Page page;
        private final PluginRely.OnChapterLoadListener listener;
        private int bookId;
        private String chapterJson;
        private Map chapters;
        private Exception error;

        PagedChapters(Page page, PluginRely.OnChapterLoadListener listener) {
            this.page = page;
            this.listener = listener;
        }

        @Override
        public void onFinish(int bookId, int status, String chapterJson, Map chapters) {
            this.bookId = bookId;
            this.chapterJson = chapterJson;
            this.chapters = chapters;
            handler.post(this);
        }

        @Override
        public void onError(Exception e) {
            error = e;
            handler.post(this);
        }

        @Override
        public void run() {
            if (error != null) {
                listener.onError(error);
                return;
            }
            List<ChapterBean> all = new ArrayList<ChapterBean>(chapters.values());
            Map<Integer, List<ChapterBean>> pages = new HashMap<Integer, List<ChapterBean>>();
            page.mPageSize = page.mPageSize > 0 ? page.mPageSize : 100;
            for (int i = 0; i < all.size(); i += page.mPageSize) {
                pages.put(i / page.mPageSize + 1, new ArrayList<ChapterBean>(all.subList(i, Math.min(i + page.mPageSize, all.size()))));
            }
            page.mTotalRecord = all.size();
            page.mTotalPage = pages.size();
            listener.onFinish(bookId, 0, chapterJson, pages);
        }
    }

    /**
     * Gives a request's result to its callback on the main thread: 0 success, 1 failure, 2 cancel.
     */
    static final class ResultRunnable implements Runnable {
        private final ActionCallback<DownloadRequest> listener;
        private final DownloadRequest request;
        private final int result;

        ResultRunnable(ActionCallback<DownloadRequest> listener, DownloadRequest request, int result) {
            this.listener = listener;
            this.request = request;
            this.result = result;
        }

        @Override
        public void run() {
            if (listener == null) {
                return;
            }
            if (result == 0) {
                listener.onActionSuccess(request);
            } else if (result == 1) {
                listener.onActionFailed(request);
            } else {
                listener.onActionCancel(request);
            }
        }
    }
}
