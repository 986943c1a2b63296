/*
 * Fetches one chapter's VIP data. loadChapter builds the request URL and starts an HttpChannel
 * whose ChapterHttpListener later calls back into parseChapter and the stored listener. The
 * listener field is package-visible so that callback class can read it.
 */
package app.message;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.JsonUtil;
import com.torbedor.net.HttpChannel;

public class ChapterLoader {
    public static final String CHAPTER_URL = URL.URL_BASE_PHP + "/zybk/api/book/read";// 获取章节内容

    public interface ChapterListener {
        void onLoaded(VipInfo vipBookInfo);

        void onError();
    }

    ChapterListener listener;

    public ChapterLoader(ChapterListener listener) {
        this.listener = listener;
    }

    /**
     * Each call creates its own channel, so several loads can be in flight at once and all report
     * to the same listener.
     */
    public void loadChapter(String bookId, String chapterId) {
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new ChapterHttpListener(this));
        httpChannel.execute(buildChapterUrl(bookId, chapterId), 2, 1);
    }

    /**
     * A null or empty chapterId becomes an empty value, e.g. "?bid=12&chapterId=". bookId is
     * appended as given, so a null id becomes the text "null".
     */
    private String buildChapterUrl(String bookId, String chapterId) {
        return URL.appendURLParam(new StringBuilder(CHAPTER_URL)
                .append("?bid=").append(bookId)
                .append("&chapterId=").append(TextUtils.isEmpty(chapterId) ? "" : chapterId)
                .toString());
    }

    /**
     * Any failure, caught even as a Throwable, is printed and yields null instead of propagating
     * to the caller.
     */
    final VipInfo parseChapter(String data) {
        VipInfo bookRecommendResponse = null;
        try {
            bookRecommendResponse = JsonUtil.parseObject(data, VipInfo.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bookRecommendResponse;
    }
}
