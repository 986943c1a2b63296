package audio;

import com.alibaba.fastjson.JSON;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.core.download.logic.DownloadComponentFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Programs (chapters) and album info of audio books from the audio service (URL.URL_VOICE_*).
 * Answers are {"code":0,"body":...}; the chapter count of each album is kept so that chapter
 * updates can be detected, and the album info is kept in the album's book info file.
 */
public final class AudioProgramManager {
    private static final String COUNT_KEY = "audio_program_count_";

    private AudioProgramManager() {
    }

    /**
     * Chapter count of the album as last loaded, 0 if never loaded.
     */
    public static int getChapterCount(int type, int bookId) {
        return SPHelper.getInstance().getInt(COUNT_KEY + type + "_" + bookId, 0);
    }

    public static int getProgramCount(int bookId, int type) {
        return getChapterCount(type, bookId);
    }

    static void saveChapterCount(int type, int bookId, int count) {
        SPHelper.getInstance().setInt(COUNT_KEY + type + "_" + bookId, count);
    }

    /**
     * Puts the album (keys albumId, albumName, player, pic) on the shelf unless it is there
     * already.
     */
    public static void addToBookshelf(int type, HashMap<String, String> bookInfo) {
        int bookId = Integer.parseInt(bookInfo.get("albumId"));
        if (DBAdapter.getInstance().queryBookID(bookId, type) != null) {
            return;
        }
        BookItem book = new BookItem();
        book.mBookID = bookId;
        book.mType = type;
        book.mName = bookInfo.get("albumName");
        book.mAuthor = bookInfo.get("player");
        book.mFile = DownloadComponentFactory.getInstance().createPathProvider(type).getBkInfoPath(String.valueOf(bookId));
        book.mCoverPath = PATH.getCoverPathName(type, bookId);
        book.mReadTime = System.currentTimeMillis();
        DBAdapter.getInstance().insertBook(book);
    }

    public static void loadBookInfo(int bookId, int type, int panelShowType, PluginRely.OnLoadBookInfoListener listener) {
        String url = URL.URL_VOICE_ALBUM_INFO + "?bookId=" + bookId + "&type=" + type + "&showType=" + panelShowType;
        HttpChannel request = new HttpChannel();
        request.setListener(new BookInfoListener(bookId, type, listener));
        request.getUrlString(URL.appendURLParam(url));
    }

    public static void loadChapterList(int type, int bookId, int offset, int count,
            PluginRely.OnChapterLoadListener listener, int direction) {
        String url = URL.URL_VOICE_CHAPTER_LIST + "?bookId=" + bookId + "&type=" + type + "&offset=" + offset
                + "&count=" + count + "&direction=" + direction;
        HttpChannel request = new HttpChannel();
        request.setListener(new ChapterListener(bookId, type, listener));
        request.getUrlString(URL.appendURLParam(url));
    }

    /**
     * Loads the chapters around chapterId with the given cache mode (HttpChannel.CachePolicy);
     * without a listener this only refreshes the cache and the kept chapter count.
     */
    public static void loadChapters(int type, int bookId, int chapterId, int offset,
            PluginRely.OnChapterLoadListener listener, int cacheMode) {
        String url = URL.URL_VOICE_CHAPTER_LIST + "?bookId=" + bookId + "&type=" + type + "&chapterId=" + chapterId
                + "&offset=" + offset;
        HttpChannel request = new HttpChannel();
        request.enableCache();
        request.setOnHttpCacheListener(new AlwaysCache());
        request.setListener(new ChapterListener(bookId, type, listener));
        request.getUrlString(URL.appendURLParam(url), cacheMode, 0);
    }

    static Object parseBody(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        int code = json.optInt("code", -1);
        if (code != 0) {
            throw new Exception("code=" + code + " msg=" + json.optString("msg"));
        }
        return json.opt("body");
    }

    static final class AlwaysCache implements com.torbedor.net.HttpCacheListener {
        @Override
        public boolean isCacheAvailable(String url) {
            return true;
        }
    }

    static final class BookInfoListener implements HttpEventListener {
        private final int bookId;
        private final int type;
        private final PluginRely.OnLoadBookInfoListener listener;

        BookInfoListener(int bookId, int type, PluginRely.OnLoadBookInfoListener listener) {
            this.bookId = bookId;
            this.type = type;
            this.listener = listener;
        }

        @Override
        public void onHttpEvent(HttpRequest request, int event, Object data) {
            if (event == 0) {
                if (listener != null) {
                    listener.onError(new Exception(String.valueOf(data)));
                }
            } else if (event == 5) {
                try {
                    String body = String.valueOf(parseBody((String) data));
                    String path = DownloadComponentFactory.getInstance().createPathProvider(type).getBkInfoPath(String.valueOf(bookId));
                    FILE.createDirWithFile(path);
                    FILE.writeFile(body.getBytes("UTF-8"), path);
                    if (listener != null) {
                        listener.onFinish(bookId, 0, body);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }
    }

    /**
     * The body is the chapter array; the listener gets it as text and as a map by chapter id.
     */
    static final class ChapterListener implements HttpEventListener {
        private final int bookId;
        private final int type;
        private final PluginRely.OnChapterLoadListener listener;

        ChapterListener(int bookId, int type, PluginRely.OnChapterLoadListener listener) {
            this.bookId = bookId;
            this.type = type;
            this.listener = listener;
        }

        @Override
        public void onHttpEvent(HttpRequest request, int event, Object data) {
            if (event == 0) {
                if (listener != null) {
                    listener.onError(new Exception(String.valueOf(data)));
                }
            } else if (event == 5) {
                try {
                    Object body = parseBody((String) data);
                    String chaptersJson;
                    int total = -1;
                    if (body instanceof JSONObject) {
                        JSONObject bodyJson = (JSONObject) body;
                        total = bodyJson.optInt("total", -1);
                        chaptersJson = String.valueOf(bodyJson.opt("chapters"));
                    } else {
                        chaptersJson = String.valueOf(body);
                    }
                    List<ChapterBean> chapters = JSON.parseArray(chaptersJson, ChapterBean.class);
                    Map<Integer, ChapterBean> map = new LinkedHashMap<Integer, ChapterBean>();
                    if (chapters != null) {
                        for (ChapterBean chapter : chapters) {
                            chapter.mBookId = bookId;
                            chapter.mType = type;
                            map.put(chapter.mChapterId, chapter);
                        }
                    }
                    if (total >= 0) {
                        saveChapterCount(type, bookId, total);
                    }
                    if (listener != null) {
                        listener.onFinish(bookId, 0, chaptersJson, map);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                }
            }
        }
    }
}
