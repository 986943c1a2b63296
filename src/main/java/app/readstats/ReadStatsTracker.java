package app.readstats;

import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.statistic.bean.ReadCountInfo;
import com.torbedor.iReader.read.statistic.bean.ReadTimeInfo;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpChannel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import reader.stats.ReadCountDao;
import reader.stats.ReadTimeDao;

/**
 * Counts how long a book of one type is read (or listened to) and how many characters of each
 * chapter are read, for the signed-in user. Time is kept per day in the readtime table (seconds),
 * characters per chapter in the readcount table; upload sends both to the server, and the rows are
 * deleted once the server has them.
 */
public class ReadStatsTracker {

    /** Told once both uploads of a tracker have answered. */
    public interface UploadListener {
        void onUploadResult(boolean timeOk, boolean wordsOk);
    }

    private static final String TAG = "ReadStats";
    private static final long UPLOAD_INTERVAL = 600000L;

    /** Trackers of UploadAllTask still waiting for their answers. */
    static int uploadingBookCount;
    /** No automatic upload of all books starts before this time. */
    static long lastUploadSuccessTime;

    final int bookType;
    final int bookId;
    final String userName;
    boolean readTimeUploading;
    boolean readCountUploading;
    boolean readTimeDirty;
    boolean readCountDirty;
    long timeUploadDeadline;
    long countUploadDeadline;

    private int chapterId;
    private boolean running;
    private long startTime;
    private UploadListener uploadListener;
    private Boolean timeResult;
    private Boolean countResult;

    /** Starts counting at once. */
    public ReadStatsTracker(int bookType, int bookId, int chapterId) {
        this.bookType = bookType;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.userName = PluginRely.getUserName();
        start();
    }

    /** A tracker for the open book of layoutCore, from the position startPosition. */
    public ReadStatsTracker(int bookType, int bookId, String startPosition, LayoutCore layoutCore) {
        this(bookType, bookId, layoutCore == null ? -1 : layoutCore.getChapIndexCur());
        logAuto(true, "start at " + startPosition);
    }

    public static String createStartPosition(LayoutCore layoutCore) {
        return layoutCore == null ? null : layoutCore.getPosition();
    }

    // ------------------------------------------------------------------ counting time

    public void start() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
        }
    }

    /** Stops counting and stores the time read since start. */
    public void stop() {
        if (running) {
            saveElapsed();
            running = false;
        }
    }

    public void pause() {
        stop();
    }

    public void resume() {
        start();
    }

    public void onResume() {
        start();
    }

    public void onScreenOff() {
        stop();
    }

    /** Marks the tracker stopped without storing the time since start. */
    public void setRunning(boolean isRunning) {
        running = isRunning;
        startTime = System.currentTimeMillis();
    }

    /** Stores the time read so far and keeps counting; the player calls it periodically. */
    public void saveData() {
        if (running) {
            saveElapsed();
        }
    }

    private void saveElapsed() {
        long now = System.currentTimeMillis();
        int seconds = (int) ((now - startTime) / 1000);
        startTime = now;
        if (seconds > 0) {
            addReadTime(bookId, chapterId, seconds);
        }
    }

    /** Adds seconds to today's read time of the book. */
    void addReadTime(int itemId, int chapter, int seconds) {
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        ReadTimeInfo info = ReadTimeDao.getInstance().queryInfo(bookType, itemId, userName, date);
        if (info == null) {
            info = new ReadTimeInfo();
            info.mType = bookType;
            info.mBookId = itemId;
            info.mUserName = userName;
            info.mFormatDate = date;
            info.mData = String.valueOf(seconds);
            ReadTimeDao.getInstance().insert(info);
        } else {
            info.mData = String.valueOf(parse(info.mData) + seconds);
            ReadTimeDao.getInstance().updateInfo(info);
        }
    }

    /** The book's read time in seconds not uploaded yet. */
    int requestTotalTime(int itemId, int chapter) {
        int total = 0;
        List<ReadTimeInfo> list = ReadTimeDao.getInstance().queryList(bookType, itemId, userName);
        if (list != null) {
            for (ReadTimeInfo info : list) {
                total += parse(info.mData);
            }
        }
        return total;
    }

    // ------------------------------------------------------------------ counting words

    /** Adds the characters of the page now shown to its chapter's count. */
    public void onPageChanged(LayoutCore layoutCore) {
        if (layoutCore == null) {
            return;
        }
        chapterId = layoutCore.getChapIndexCur();
        String content = layoutCore.getPageContent();
        int words = content == null ? 0 : content.trim().length();
        if (words <= 0) {
            return;
        }
        ReadCountInfo info = ReadCountDao.getInstance().queryInfo(bookType, bookId, userName, chapterId);
        if (info == null) {
            info = new ReadCountInfo();
            info.mType = bookType;
            info.mBookId = bookId;
            info.mUserName = userName;
            info.mChapId = chapterId;
            info.mChapWordCount = words;
            info.mData = String.valueOf(words);
            ReadCountDao.getInstance().insert(info);
        } else {
            info.mChapWordCount += words;
            info.mData = String.valueOf(info.mChapWordCount);
            ReadCountDao.getInstance().updateInfo(info);
        }
    }

    // ------------------------------------------------------------------ upload

    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    /**
     * Stores the time counted so far and sends what is kept for the book; without force only once
     * the interval since the last upload has passed.
     */
    public void upload(boolean force) {
        if (running) {
            saveElapsed();
        }
        timeResult = null;
        countResult = null;
        long now = System.currentTimeMillis();
        if (!readTimeUploading && (force || now >= timeUploadDeadline)) {
            uploadTime(force, now);
        } else {
            updateUploadState(true, false);
        }
        if (!readCountUploading && (force || now >= countUploadDeadline)) {
            uploadCount(force, now);
        } else {
            updateUploadState(false, false);
        }
    }

    private void uploadTime(boolean log, long now) {
        List<ReadTimeInfo> list = ReadTimeDao.getInstance().queryList(bookType, bookId, userName);
        if (list == null || list.isEmpty()) {
            updateUploadState(true, true);
            return;
        }
        JSONArray data = new JSONArray();
        try {
            for (ReadTimeInfo info : list) {
                data.put(new JSONObject().put("date", info.mFormatDate).put("time", parse(info.mData)));
            }
            readTimeDirty = true;
            readTimeUploading = true;
            post(URL.URL_UPLOAD_READ_TIME, data, new ReadTimeUploadCallback(this, log, now));
        } catch (JSONException e) {
            updateUploadState(true, false);
        }
    }

    private void uploadCount(boolean log, long now) {
        List<ReadCountInfo> list = ReadCountDao.getInstance().queryList(bookType, bookId, userName);
        if (list == null || list.isEmpty()) {
            updateUploadState(false, true);
            return;
        }
        JSONArray data = new JSONArray();
        try {
            for (ReadCountInfo info : list) {
                data.put(new JSONObject().put("chapterId", info.mChapId).put("words", info.mChapWordCount));
            }
            readCountDirty = true;
            readCountUploading = true;
            post(URL.URL_UPLOAD_READ_COUNT, data, new ReadCountUploadCallback(this, log, now));
        } catch (JSONException e) {
            updateUploadState(false, false);
        }
    }

    private void post(String url, JSONArray data, com.torbedor.net.HttpEventListener listener) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("usr", userName);
        body.put("type", bookType);
        body.put("bookId", bookId);
        body.put("data", data);
        HttpChannel request = new HttpChannel(listener);
        try {
            request.postUrlString(URL.appendURLParam(url), body.toString().getBytes("UTF-8"));
        } catch (java.io.UnsupportedEncodingException e) {
            throw new JSONException(e.toString());
        }
    }

    /** One upload (time or words) answered; the listener hears once both have. */
    void updateUploadState(boolean isTime, boolean ok) {
        if (isTime) {
            timeResult = ok;
        } else {
            countResult = ok;
        }
        if (timeResult != null && countResult != null && uploadListener != null) {
            uploadListener.onUploadResult(timeResult, countResult);
        }
    }

    // ------------------------------------------------------------------ uploading all books

    /** Books (ids per type) of the signed-in user with time or words not uploaded; null if none. */
    static Map<Integer, Set<Integer>> collectPendingData() {
        String user = PluginRely.getUserName();
        Map<Integer, Set<Integer>> time = ReadTimeDao.getBookIdsByType(ReadTimeDao.getInstance().getTableName(), user);
        Map<Integer, Set<Integer>> count = ReadTimeDao.getBookIdsByType(ReadCountDao.getInstance().getTableName(), user);
        if (time == null) {
            return count;
        }
        if (count != null) {
            for (Map.Entry<Integer, Set<Integer>> entry : count.entrySet()) {
                Set<Integer> set = time.get(entry.getKey());
                if (set == null) {
                    set = new HashSet<Integer>();
                    time.put(entry.getKey(), set);
                }
                set.addAll(entry.getValue());
            }
        }
        return time;
    }

    /** Uploads what every book keeps, unless an upload of all runs or one just succeeded. */
    public static void uploadAll(String reason) {
        if (uploadingBookCount > 0 || System.currentTimeMillis() < lastUploadSuccessTime) {
            return;
        }
        Map<Integer, Set<Integer>> pending = collectPendingData();
        if (pending == null) {
            return;
        }
        new Thread(new UploadAllTask(new HashMap<Integer, Set<Integer>>(pending), reason)).start();
    }

    // ------------------------------------------------------------------ state and logging

    public boolean isCurrentUser(String name) {
        return userName == null ? name == null : userName.equals(name);
    }

    public boolean isSameBook(int type, int id) {
        return bookType == type && bookId == id;
    }

    /** True for the tracker types of the reader: 1 listening, 2 reading. */
    boolean isBookOrTts() {
        return bookType == 1 || bookType == 2;
    }

    String getTimeKey(int type, int id) {
        return "read_time_" + type + "_" + id;
    }

    static String getBookTypeName(int type) {
        return "type" + type;
    }

    public void logMessage(String msg) {
        logBookEvent(bookId, msg);
    }

    void logAuto(boolean isTime, String msg) {
        LOG.I(TAG, (isTime ? "time " : "words ") + getBookTypeName(bookType) + " " + bookId + ": " + msg);
    }

    static void logWithType(boolean isTime, String msg) {
        LOG.I(TAG, (isTime ? "time: " : "words: ") + msg);
    }

    static void logPair(String tag, String msg) {
        LOG.I(TAG, tag + ": " + msg);
    }

    static void logBookEvent(int itemId, String msg) {
        LOG.I(TAG, itemId + ": " + msg);
    }

    private static int parse(String value) {
        try {
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
