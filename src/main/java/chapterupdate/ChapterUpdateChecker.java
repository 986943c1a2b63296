/*
 * Finds chapter updates for books on the shelf. buildUpdateParams gathers up to 50 recently read
 * ids of types 24, 26 and 27, and requestUpdates sends them in a signed request. UpdateJsonParser
 * parses the JSON reply and UpdateCallback hands it to handleUpdateResponse. That method compares
 * each remote chapter or issue count with the local one, stores larger counts on the matching
 * BookItem and posts MSG_ONLINE_CHAP_HAVE_NEW with the number of newly flagged books, or -1 when
 * nothing qualified or a step failed. The tingEnabled flag is read while ids are gathered, and the
 * int-to-string cache is state shared under the instance lock.
 */
package chapterupdate;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.LOG;

import audio.AudioProgramManager;
import app.cloudsync.BookShelf;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class ChapterUpdateChecker {

    private static ChapterUpdateChecker instance = null;
    /**
     * When false, type 26 ids are left out of the request, yet those rows still use up slots in
     * the 50-book limit.
     */
    private boolean tingEnabled = true;
    /**
     * Keeps insertion order; every access goes through a synchronized method, so reads and writes
     * lock on this instance.
     */
    private LinkedHashMap<Integer, String> cache = new LinkedHashMap<>();

    private ChapterUpdateChecker() {
    }

    /**
     * Creates the one instance lazily; the second null check inside the class lock stops two
     * threads that both saw null from each creating one.
     */
    public static ChapterUpdateChecker getInstance() {
        if (instance == null) {
            synchronized (ChapterUpdateChecker.class) {
                if (instance == null) {
                    instance = new ChapterUpdateChecker();
                }
            }
        }
        return instance;
    }

    public void setTingEnabled(boolean enabled) {
        tingEnabled = enabled;
    }

    public synchronized void putCached(int key, String value) {
        cache.put(key, value);
    }

    public synchronized String getCached(int key) {
        return cache.get(key);
    }

    public synchronized void clearCache() {
        cache.clear();
    }

    /**
     * An empty parameter string means no shelf book qualified, so -1 is posted without a request;
     * otherwise the count is posted later by handleUpdateResponse, or -1 by
     * UpdateCallback.onError.
     */
    public void checkUpdates() {
        String params = buildUpdateParams();
        if (TextUtils.isEmpty(params)) {
            APP.sendMessage(MSG.MSG_ONLINE_CHAP_HAVE_NEW, Integer.valueOf(-1));
            return;
        }
        try {
            // An exception while building the URL or starting the request is reported as -1 by the
            // catch below.
            String url = URL.appendURLParam(URL.URL_CHAPTER_UPDATE_INFO);
            requestUpdates(url, params);
        } catch (Exception e) {
            APP.sendMessage(MSG.MSG_ONLINE_CHAP_HAVE_NEW, Integer.valueOf(-1));
            e.printStackTrace();
        }
    }

    /**
     * Builds a query string from shelf rows ordered by last read time, newest first. For example,
     * type 24 rows with ids 11 and 12 plus a type 26 row with id 30 give
     * bookIds=11,12&tingBookIds=30; with no library ids the result starts with &, as in
     * &tingBookIds=30.
     */
    private String buildUpdateParams() {
        StringBuilder libraryIds = new StringBuilder();
        StringBuilder tingIds = new StringBuilder();
        StringBuilder albumIds = new StringBuilder();

        try {
            Cursor cursor = DBAdapter.getInstance().queryBooks(
                "type in (\"" + 24 + "\", \"" + 26 + "\", \"" + 27 + "\")", "readlasttime desc", null);

            int count = 0;
            while (cursor.moveToNext()) {
                String bookId = cursor.getString(cursor.getColumnIndex("bookid"));
                int status = cursor.getInt(cursor.getColumnIndex("bookstatus"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));

                // Rows with an empty id or bookstatus 1 are skipped, and once 50 rows are taken
                // the rest are ignored, so the most recently read books are the ones sent.
                if (!TextUtils.isEmpty(bookId) && count < 50 && status != 1) {
                    if (type == 26) {
                        if (tingEnabled) {
                            tingIds.append(bookId + ",");
                        }
                    } else if (type == 27) {
                        albumIds.append(bookId + ",");
                    } else {
                        libraryIds.append(bookId + ",");
                    }
                    count++;
                }
            }
            cursor.close();

            // Drops the trailing comma that the last append left.
            if (!TextUtils.isEmpty(libraryIds)) {
                libraryIds.deleteCharAt(libraryIds.length() - 1);
            }
            if (!TextUtils.isEmpty(tingIds)) {
                tingIds.deleteCharAt(tingIds.length() - 1);
            }
            if (!TextUtils.isEmpty(albumIds)) {
                albumIds.deleteCharAt(albumIds.length() - 1);
            }

            String libIdStr = libraryIds.toString();
            String tingIdStr = tingIds.toString();
            String albumIdStr = albumIds.toString();

            // With all three lists empty there is nothing to ask for, and checkUpdates reports -1.
            if (TextUtils.isEmpty(libIdStr) && TextUtils.isEmpty(tingIdStr)
                && TextUtils.isEmpty(albumIds)) {
                return "";
            }

            StringBuilder result = new StringBuilder();
            if (!TextUtils.isEmpty(libIdStr)) {
                result.append("bookIds=");
                result.append(libIdStr);
            }
            if (!TextUtils.isEmpty(tingIdStr)) {
                result.append("&");
                result.append("tingBookIds=");
                result.append(tingIdStr);
            }
            if (!TextUtils.isEmpty(albumIdStr)) {
                result.append("&");
                result.append("albumIds=");
                result.append(albumIdStr);
            }
            return result.toString();
        } catch (Throwable e) {
            LOG.E("", e.toString());
            return libraryIds.toString();
        }
    }

    /**
     * Passes the ids to parser.request in the same map as the user name, keyed bookIds,
     * tingBookIds and albumIds, rather than in the URL. It attaches UpdateCallback so the parsed
     * reply reaches handleUpdateResponse.
     */
    private void requestUpdates(String url, String params) {
        UpdateJsonParser parser = new UpdateJsonParser(this);
        parser.setCallback(new UpdateCallback(this));

        HashMap<String, String> headers = new HashMap<>();
        headers.put("usr", PluginRely.getUserName());

        // A leading & yields an empty first piece: splitting &tingBookIds=30 gives an empty string
        // and tingBookIds=30, and the empty one has no = so the length check below drops it.
        String[] pairs = params.split("&");
        for (String pair : pairs) {
            String[] keyValue = pair.split("=");
            // A piece with no value, or with more than one =, is left out.
            if (keyValue.length == 2) {
                headers.put(keyValue[0], keyValue[1]);
            }
        }

        // The signature is added only after every entry is in the map.
        AccountBase.addSignature(headers);
        parser.request(url, headers);
    }

    /**
     * Each of the three helpers catches its own failures and returns 0. A reply lacking the ting
     * array still counts book and album updates, and a null reply makes all three return 0, so 0
     * is posted.
     */
    void handleUpdateResponse(JSONObject json) {
        try {
            int updateCount = updateBookChapters(json) + updateTingChapters(json) + updateAlbumIssues(json);
            APP.sendMessage(MSG.MSG_ONLINE_CHAP_HAVE_NEW, Integer.valueOf(updateCount));
        } catch (Exception e) {
            APP.sendMessage(MSG.MSG_ONLINE_CHAP_HAVE_NEW, Integer.valueOf(-1));
            e.printStackTrace();
        }
    }

    /**
     * A book counts only when the remote chapterCnt exceeds a non-zero local count, and only if
     * mNewChapCount was still 0, so a book flagged by an earlier check is updated but not counted
     * again. For example, local 120, remote 125 and mNewChapCount 0 adds 1 and stores 125. A
     * missing chapter file gives Integer.MAX_VALUE, so that book never counts.
     */
    private int updateBookChapters(JSONObject json) {
        try {
            JSONArray bookInfoArray = json.getJSONArray("bookInfo");
            int updateCount = 0;
            int arrayLength = bookInfoArray == null ? 0 : bookInfoArray.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject bookInfo = (JSONObject) bookInfoArray.get(i);
                if (bookInfo.has("bookId") && bookInfo.has("chapterCnt")) {
                    int chapterCount = bookInfo.getInt("chapterCnt");
                    int bookId = bookInfo.getInt("bookId");
                    int localCount = getLocalChapterCount(bookId);
                    if (chapterCount > localCount && localCount != 0) {
                        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
                        if (book != null) {
                            if (book.mNewChapCount == 0) {
                                updateCount++;
                            }
                            book.mNewChapCount = chapterCount;
                            // The new count is written through BookShelf, to the database, and to
                            // TmpBookPrefs under bookKey followed by the id.
                            BookShelf.getInstance().updateBookItem(book);
                            DBAdapter.getInstance().updateBook(book);
                            TmpBookPrefs.getInstance().putInt(
                                "bookKey" + bookId, book.mNewChapCount);
                        }
                    }
                }
            }
            return updateCount;
        } catch (Throwable e) {
            LOG.E("", e.toString());
            return 0;
        }
    }

    /**
     * Applies the same rule as updateBookChapters to type 26 audio books, with the local count
     * taken from AudioProgramManager; only the database row is updated.
     */
    private int updateTingChapters(JSONObject json) {
        try {
            JSONArray tingInfoArray = json.getJSONArray("ting");
            int updateCount = 0;
            int arrayLength = tingInfoArray == null ? 0 : tingInfoArray.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject tingInfo = (JSONObject) tingInfoArray.get(i);
                if (tingInfo.has("bookId") && tingInfo.has("chapterCnt")) {
                    int chapterCount = tingInfo.getInt("chapterCnt");
                    int bookId = tingInfo.getInt("bookId");
                    int localCount = AudioProgramManager.getChapterCount(26, bookId);
                    if (chapterCount > localCount && localCount != 0) {
                        BookItem book = DBAdapter.getInstance().queryBookID(bookId);
                        if (book != null) {
                            if (book.mNewChapCount == 0) {
                                updateCount++;
                            }
                            book.mNewChapCount = chapterCount;
                            DBAdapter.getInstance().updateBook(book);
                        }
                    }
                }
            }
            return updateCount;
        } catch (Throwable e) {
            LOG.E("", e.toString());
            return 0;
        }
    }

    /**
     * Applies the same rule to type 27 albums, reading albumId and issueCount and looking the
     * album up by id and type 27; only the database row is updated.
     */
    private int updateAlbumIssues(JSONObject json) {
        try {
            JSONArray readingGroupArray = json.getJSONArray("readingGroup");
            int updateCount = 0;
            int arrayLength = readingGroupArray == null ? 0 : readingGroupArray.length();
            for (int i = 0; i < arrayLength; i++) {
                JSONObject readingGroupItem = (JSONObject) readingGroupArray.get(i);
                if (readingGroupItem.has("albumId") && readingGroupItem.has("issueCount")) {
                    int issueCount = readingGroupItem.getInt("issueCount");
                    int albumId = readingGroupItem.getInt("albumId");
                    int localIssueCount = AudioProgramManager.getChapterCount(27, albumId);
                    if (issueCount > localIssueCount && localIssueCount != 0) {
                        BookItem album = DBAdapter.getInstance().queryBookID(albumId, 27);
                        if (album != null) {
                            if (album.mNewChapCount == 0) {
                                updateCount++;
                            }
                            album.mNewChapCount = issueCount;
                            DBAdapter.getInstance().updateBook(album);
                        }
                    }
                }
            }
            return updateCount;
        } catch (Throwable e) {
            LOG.E("", e.toString());
            return 0;
        }
    }

    // Integer.MAX_VALUE when the chapter list file is missing or cannot be parsed
    private int getLocalChapterCount(int bookId) {
        // Reads totalRecord from the book's chapter list file with a new parser on each call. An
        // empty totalRecord yields 0, which callers treat as no local count, and a missing or
        // unreadable file falls through to Integer.MAX_VALUE.
        File chapterFile = new File(PATH.getChapListPathName_New(bookId));
        try {
            if (chapterFile.exists()) {
                XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
                ChapterListHandler handler = new ChapterListHandler();
                reader.setContentHandler(handler);
                // ChapterListHandler matches on local names, which only a namespace-aware reader gives.
                reader.setFeature("http://xml.org/sax/features/namespaces", true);
                // external entities are never loaded
                reader.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                // try-with-resources closes the stream even when parsing throws.
                try (FileInputStream input = new FileInputStream(chapterFile)) {
                    reader.parse(new InputSource(input));
                }
                return handler.totalRecord;
            }
        } catch (Exception ignored) {
        }
        return Integer.MAX_VALUE;
    }
}
