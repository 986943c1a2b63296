/*
 * Backs up the local bookshelf to the server and restores it from there, with all coordination
 * kept in static state. A backup turns the shelf into JSON, runs it through Util.encrypt, gzips it
 * and posts it as a signed multipart form. A second, lighter report posts just the comma-separated
 * book ids, and only when they differ from the last list that was sent successfully. Restoring
 * downloads the cloud shelf, lets the user choose how to apply it, and then mergeBookshelf and
 * saveBookshelfToDb rewrite the shelf tables. The listener classes share cancelled, httpTask and
 * cloudCache, and cloudCache can be saved to a file between runs.
 */
package app.cloudsync;

import android.database.sqlite.SQLiteStatement;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountBase;
import com.torbedor.iReader.account.LoginEntrance;
import com.torbedor.iReader.account.LoginLauncher;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.BookUrlBuilder;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;
import com.torbedor.net.DnsCache;
import com.torbedor.net.HttpChannel;

import app.bookshelf.model.BookInfo2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class BookshelfCloudSync {
    public static final String SHOW_SYNC_TIP_KEY = "KEY_SHOW_SYNC_TIP";
    public static final String SHOW_SYNC_RESTORE_TIP_KEY = "KEY_SHOW_SYNC_RESTORE_TIP";
    /**
     * Stored under the user name plus "_" and this key, so each account keeps its own last
     * automatic backup date.
     */
    public static final String AUTO_SYNC_BOOK_DATE_KEY = "KEY_AUTO_SYNC_BOOK_DATE";

    /**
     * Both flags are appended to the upload and the download URLs.
     */
    private static final String SYNC_ENABLE_PARAM = "&enableSync=1";
    private static final String SYNC_VERSION_PARAM = "&syncVer=2";
    private static final int FLAG_NONE = 0;
    private static final int SYNC_CODE = 0x50E7;
    private static final int MODE_NONE = 0;
    /**
     * Any other mode value makes mergeBookshelf merge the two lists.
     */
    private static final int MODE_REPLACE = 1;
    /**
     * Set by CancelDownload on the UI side and read by listeners on callback threads, hence
     * volatile. startSync, download and downloadBook reset it to false before starting.
     */
    static volatile boolean cancelled;
    /**
     * Each of download, restoreBooks and downloadBook replaces it, so CancelDownload can only
     * cancel the newest request.
     */
    static HttpChannel httpTask;
    /**
     * Set by restoreFromCache and cleared only by clearRestoring.
     */
    static boolean restoring;
    /**
     * A pending restore prompt. Null means nothing is pending, and loadCache then starts an
     * automatic backup.
     */
    static CloudCache cloudCache;

    /**
     * Only bookIds and message are written to the cache file.
     */
    public static class CloudCache {

        public String bookIds;
        public String message;
        /**
         * Not serialized, so a cache read back from the file never carries it, and loadCache sets
         * it to true.
         */
        @JSONField(serialize = false)
        public boolean uploaded;
    }

    private static String getAutoSyncDate() {
        return SPHelperTemp.getInstance().getString(
                Account.getInstance().getUserName() + "_" + AUTO_SYNC_BOOK_DATE_KEY, "");
    }

    static void saveAutoSyncDate() {
        SPHelperTemp.getInstance().setString(
                Account.getInstance().getUserName() + "_" + AUTO_SYNC_BOOK_DATE_KEY,
                DATE.getDateYMD());
    }

    public static void loadCache() {
        try {
            cloudCache = JSON.parseObject(
                    Util.encrypt(FILE.read(PATH.getCloudCachePath())), CloudCache.class);
            if (cloudCache != null) {
                cloudCache.uploaded = true;
            }
            // The file is removed once it is read, so a saved prompt is offered only once. If
            // reading or parsing throws, the delete is skipped and the file stays.
            FILE.delete(PATH.getCloudCachePath());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // cloudCache keeps any earlier value when parsing fails, so this backup only runs when
        // nothing is pending.
        if (cloudCache == null) {
            startSync(true);
        }
    }

    /**
     * A manual sync always goes through the login gate. An automatic sync runs at most once per
     * calendar day per user.
     */
    public static void startSync(boolean auto) {
        cancelled = false;
        // For manual syncs this is always true. For automatic ones it is false when the saved date
        // equals today's, and then nothing happens.
        if (auto ? (!DATE.getDateYMD().equals(getAutoSyncDate())) : true) {
            if (auto) {
                // The automatic path never shows a login UI. Without stored credentials it quietly
                // does nothing.
                if (Account.getInstance().hasCredentials()) {
                    upload(auto);
                }
                return;
            }

            // UploadRunnable carries the auto flag (false here) into upload once the user is
            // logged in.
            LoginLauncher.runIfLoggedIn(APP.getCurrActivity(), new UploadRunnable(auto), 0, 500,
                    false, LoginEntrance.CloudSync);
        }
    }

    /**
     * 将本地书架的数据上传到服务器
     */
    static void upload(boolean auto) {
        List<BookInfo2> books = BookShelf.getInstance().getBooks();
        // The id report runs before the empty check, so an emptied shelf still has its empty id
        // list reported, unless that was the last list sent.
        uploadBookshelf(books);// 上报书架书籍
        if (books.size() == 0) {
            if (!auto)
                APP.showToast(R.string.bookshelf_sync_book_empty);
            return;
        }

        String param = "";
        String paramEncode = "";
        byte[] paramZip = null;
        // Pipeline: JSON, then Util.encrypt, then UTF-8 bytes, then gzip. UTF-8 is always
        // supported on Java, so the catch below is not reached in practice.
        param = JSON.toJSONString(books);
        paramEncode = Util.encrypt(param);
        try {
            paramZip = ZipUtil.gzip(paramEncode.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String url = URL.appendURLParam(URL.URL_BOOKSHELF_UPLOAD) + SYNC_ENABLE_PARAM + SYNC_VERSION_PARAM;

        RequestBody body = RequestBody.create(
                MediaType.parse("application/octet-stream"), paramZip);

        // fileSign is the MD5 of the gzipped bytes that are sent. It is read through a separate
        // stream, so the request body is unaffected.
        String file = "";
        InputStream is = new ByteArrayInputStream(paramZip);
        file = MD5.fileMD5(is);

        ArrayMap<String, String> parms = new ArrayMap<>();
        String usr = Account.getInstance().getUserName();
        // If either the signature or the user name is empty, nothing is sent and no toast appears.
        if (!TextUtils.isEmpty(file) && !TextUtils.isEmpty(usr)) {
            parms.put("fileSign", file);
            parms.put("usr", usr);

            // addSignature gets the map after fileSign and usr are in it, and every entry the map
            // then holds becomes a form field.
            AccountBase.addSignature(parms);

            // The gzipped shelf goes first as the file part "a.gzip"; the text fields follow in
            // the map's iteration order.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("file", "a.gzip", body);

            Iterator<String> iter = parms.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                String value = parms.get(key);
                builder.addFormDataPart(key, value);
            }

            Request request = new Request.Builder().url(url)
                    .post(builder.build())
                    .build();

            OkHttpClient client = null;

            // A new client is built for each backup, with a 10 s connect timeout, a 15 s write
            // timeout and DnsCache for name lookup.
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .dns(new DnsCache())
                    .build();

            // The call is asynchronous: the "backing up" toast below shows before BackupCallback
            // runs.
            client.newCall(request).enqueue(new BackupCallback(auto));
            if (!auto)
                APP.showToast(APP.getString(R.string.bookshelf_sync_backuping));
        }
    }

    /**
     * 登录后下载远端书架数据
     */
    public static void checkAndDownload(boolean auto) {
        // DownloadRunnable calls download with the same auto flag once login succeeds.
        LoginLauncher.runIfLoggedIn(APP.getCurrActivity(), new DownloadRunnable(auto), 0, 500,
                false, LoginEntrance.CloudSync);
    }

    /**
     * 从服务器下载书架数据
     */
    static void download(boolean auto) {
        // Only a manual download shows a progress dialog. Its cancel handler uses httpTask, so
        // httpTask must be set before any cancel can happen.
        cancelled = false;
        if (!auto)
            APP.showProgressDialog("", new CancelDownload());
        httpTask = new HttpChannel();
        // SyncRestoreListener receives the download's events.
        httpTask.setListener(new SyncRestoreListener(auto));
        String url = URL.appendURLParam(URL.URL_BOOKSHELF_DOWNLOAD) + SYNC_ENABLE_PARAM + SYNC_VERSION_PARAM;
        httpTask.fetch(url);
    }

    static void restoreBooks(final String bookIds, int mode, List<BookInfo2> localBooks,
            boolean uploaded, final boolean importAll) {
        // bookIds goes straight to downloadGet. The listener receives the mode, the local list and
        // both flags, and applies the result.
        APP.showToast(R.string.bookshelf_sync_restoring);
        httpTask = new HttpChannel();
        httpTask.setListener(new BookshelfRestoreListener(mode, localBooks, importAll, uploaded));
        httpTask.downloadGet(bookIds);
    }

    public static void restoreFromCache() {
        // Set even when there is no cached prompt.
        restoring = true;
        if (cloudCache != null) {
            // The cache fields are read here, before clearCache sets cloudCache to null.
            showRestoreDialog(cloudCache.message, cloudCache.bookIds, cloudCache.uploaded, true);
            clearCache();
        }
    }

    public static void clearRestoring() {
        restoring = false;
    }

    public static void clearCache() {
        cloudCache = null;
        FILE.delete(PATH.getCloudCachePath());
    }

    /**
     * Does nothing when no prompt is pending; any existing file is then left as it is. The
     * uploaded field is not written.
     */
    public static void saveCache() {
        if (cloudCache != null) {
            File file = new File(PATH.getCloudCachePath());
            // The parent directory is created first so writing the file has a place to go.
            file.getParentFile().mkdirs();
            String cache = Util.encrypt(JSON.toJSONString(cloudCache));
            FILE.writeFile(cache.getBytes(), PATH.getCloudCachePath());
        }
    }

    /**
     * Called on a login change. It drops any pending prompt and clears the last reported id list,
     * so the next id report is always sent.
     */
    public static void resetSync(LoginEntrance type) {
        clearCache();
        // Any entry other than CloudSync also starts an automatic download of the cloud shelf.
        if (type != LoginEntrance.CloudSync) {
            checkAndDownload(true);
        }
        saveUploadedIds("");
    }

    public static void reset() {
        clearCache();
    }

    static void showRestoreDialog(String message, String bookIds, boolean uploaded,
            boolean importAll) {
        // The local shelf, from buildBookList(true), decides which options are offered.
        List<BookInfo2> localBooks = BookShelf.getInstance().buildBookList(true);

        String shelfName = APP.getString(R.string.setting_shelf_data_restore);
        if (localBooks.size() == 0) {
            // Empty shelf: with importAll the user gets the empty-shelf choices; without it the
            // cloud shelf replaces the local one straight away, with a null local list.
            if (importAll) {
                APP.showDialog(shelfName, message, R.array.cloud_restore_localEmpty,
                        new ShelfDialogListener(bookIds, uploaded, importAll), null);
            } else {
                restoreBooks(bookIds, MODE_REPLACE, null, uploaded, importAll);
            }
        } else {
            // Non-empty shelf: ShelfMoveDialogListener receives the local list so a merge can use
            // it.
            APP.showDialog(shelfName, message, R.array.cloud_restore,
                    new ShelfMoveDialogListener(bookIds, localBooks, uploaded, importAll), null);
        }
        // Runs on every branch, so a prompt shown from the cache is never shown again.
        clearCache();
    }

    /**
     * @param mode 合并模式
     */
    static List<BookInfo2> mergeBookshelf(
            List<BookInfo2> localBooks, int mode, List<BookInfo2> serverBooks) {

        // 1, 覆盖模式
        if (mode == MODE_REPLACE) {
            // Replace mode returns localBooks unchanged: BookshelfRestoreListener passes the
            // parsed server shelf as localBooks, and the (possibly null) local shelf as
            // serverBooks.
            return localBooks;
        }

        // 2, 合并模式
        if (localBooks == null || localBooks.size() == 0) {
            // With no local entries a merge just takes the server list as it is.
            return serverBooks;
        }

        // 预先删除不支持的书籍格式
        for (int i = localBooks.size() - 1; i >= 0; i--) {
            // Walks backwards so that removing entry i does not shift entries not yet visited.
            BookInfo2 bookInfo2 = localBooks.get(i);
            // A folder here is an entry with no positive id and at least one child. Folders get
            // kind 2 so the next loop treats them as folders. Children with bookType above 27 are
            // dropped, and a folder left empty is removed. A non-folder is removed when its id is
            // not positive or its bookType is above 27.
            boolean isFolder = (bookInfo2.bookId <= 0 && bookInfo2.books != null && bookInfo2.books
                    .size() > 0);
            boolean del = false;
            if (isFolder) {
                bookInfo2.kind = 2;
                for (int j = bookInfo2.books.size() - 1; j >= 0; j--) {
                    if (bookInfo2.books.get(j).bookType > 27) {
                        bookInfo2.books.remove(j);
                    }
                }
                if (bookInfo2.books == null || bookInfo2.books.size() == 0) {
                    del = true;
                }
            } else if (bookInfo2.bookId <= 0 || bookInfo2.bookType > 27) {
                del = true;
            }

            if (del) {
                localBooks.remove(i);
            }
        }

        // mergeItem moves each matched server entry into the local list in place and takes it out
        // of serverBooks, so each server book replaces at most one local entry. The loop stops
        // once serverBooks is empty. Example: local [A(1), B(2)] and server [B'(2), C(3)]: i=0
        // finds no match; i=1 swaps B for B' and leaves server [C]; the appended result is [A, B',
        // C].
        for (int i = 0; i < localBooks.size() && serverBooks.size() > 0; i++) {
            BookInfo2 books = localBooks.get(i);
            if (2 == books.kind) {
                // mergeItem replaces entries and never changes a list's length, so the cached size
                // stays valid.
                for (int j = 0, size = books.books.size(); j < size; j++) {
                    mergeItem(books.books, j, serverBooks);
                }
            } else {
                mergeItem(localBooks, i, serverBooks);
            }
        }
        // Unmatched server entries, including what is left of server folders, go to the end.
        localBooks.addAll(serverBooks);
        return localBooks;
    }

    // 合并条目
    @VersionCode(10700)
    private static void mergeItem(List<BookInfo2> localList, int pos, List<BookInfo2> serverList) {
        // Does nothing when pos is out of range or there is nothing on the server side to match.
        if (localList == null || localList.size() <= pos || pos < 0 || serverList == null
                || serverList.size() == 0)
            return;

        boolean replaced = false;
        BookInfo2 bookInfo2 = localList.get(pos);
        // Scans the server list from the end, and the first match ends the scan.
        for (int i = serverList.size() - 1; i >= 0; i--) {
            BookInfo2 bookInfo = serverList.get(i);
            // For server folders only the children are compared. A match is moved out of the
            // folder into the local list, and the folder itself stays.
            if (bookInfo.isTypeTwo()) {
                if (bookInfo.books != null && bookInfo.books.size() != 0) {
                    int size = bookInfo.books.size();
                    for (int j = size - 1; j >= 0; j--) {
                        if (bookInfo.books.get(j).bookId == bookInfo2.bookId) {
                            // Insert at pos, then remove the old entry that has moved to pos + 1:
                            // a replace in place.
                            localList.add(pos, bookInfo.books.get(j));
                            localList.remove(pos + 1);
                            bookInfo.books.remove(j);
                            replaced = true;
                            break;
                        }
                    }
                } else {
                    // Server folders with no children are removed when the scan reaches them.
                    serverList.remove(i);
                }
            } else {
                if (bookInfo.bookId == bookInfo2.bookId) {
                    localList.add(pos, bookInfo);
                    localList.remove(pos + 1);
                    serverList.remove(i);
                    replaced = true;
                }
            }

            if (replaced) {
                break;
            }
        }
    }

    /**
     * 保存到 SQLite
     */
    public static void saveBookshelfToDb(List<BookInfo2> data) {
        // The old shelf is wiped inside the transaction. An exception skips
        // setTransactionSuccessful, so the wipe rolls back too. For empty data the early return
        // still reaches endTransaction through the finally block.
        DBAdapter.getInstance().beginTransaction();
        try {
            DBAdapter.getInstance().clearBookShelfTable(false);
            if (data == null || data.size() == 0)
                return;
            SQLiteStatement shelfStatement = DBAdapter.getInstance().compileStatement(
                    "insert into shelfitem values (?,?,?,?,?,?,?,?,?,?,?,?);");
            SQLiteStatement bookStatement = DBAdapter.getInstance().compileStatement(
                    "insert into booklist values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?);");

            // Top-level rows take a running position from 1000000. Each folder gets the next group
            // number from 2, and loose books share group 1. The map counts repeated folder names.
            int index = 1000000;
            int group = 2;
            Map<String, Integer> map = new HashMap<String, Integer>();
            for (BookInfo2 item : data) {
                // folder
                boolean isTwo = (2 == item.kind
                        || (item.bookId <= 0 && item.books != null && !item.books.isEmpty()));
                if (isTwo) {
                    if (item.books == null || item.books.size() == 0)
                        continue;

                    // Example: a folder with bookName "Fav" and codeKey 0 stores Fav→0. A later
                    // folder with codeKey 3 and lastChapter "Fav" becomes "Fav_1", and another
                    // becomes "Fav_2". A name not yet in the map is kept and not recorded.
                    if (item.codeKey > 1) { // 客户端二级书夹
                        if (map.containsKey(item.lastChapter)) {
                            int value = map.get(item.lastChapter) + 1;
                            map.put(item.lastChapter, value);
                            item.lastChapter = item.lastChapter + "_" + value;
                        }
                    } else {
                        String folderName = item.bookName;
                        item.lastChapter = folderName;
                        map.put(folderName, 0);
                    }

                    // Folder row: no book id (-1), kind 2 and a top-level position. Its children
                    // follow as kind-3 rows with their own position counter, also from 1000000,
                    // and the folder's group.
                    int tempGroup = group++;
                    insertShelfRow(shelfStatement, -1, 2, index++, -1, item.lastChapter,
                            item.getPinyinSearchKey(), tempGroup);
                    int temp = 1000000;
                    for (BookInfo2 book : item.books) {
                        // Each child records its folder's group and name before binding, so its
                        // book row links back to the folder.
                        book.codeKey = tempGroup;
                        book.lastChapter = item.lastChapter;
                        // The row id from the booklist insert becomes the first column of the
                        // matching shelf row.
                        long pkId = bindBookRow(bookStatement, book);
                        insertShelfRow(shelfStatement, pkId, 3, -1, temp++, item.lastChapter,
                                item.getPinyinSearchKey(), tempGroup);
                    }
                } else { // item
                    long pkId = bindBookRow(bookStatement, item);
                    // A loose book: kind 1 and group 1 under a fixed shelf label, with an empty
                    // pinyin that stays unbound.
                    insertShelfRow(shelfStatement, pkId, 1, index++, -1, "书架", "", 1);
                }
            }
            DBAdapter.getInstance().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            DBAdapter.getInstance().endTransaction();
        }

        // 清空，重新读取
        BookShelf.getInstance().invalidate();
        BookExtraHelper.requestExtraInfo();
    }

    private static long insertShelfRow(SQLiteStatement statement, long pkId, int _KIND,
            int _TYPE, int _INDEX, String lastChapter,
            String pinyin, int group) {
        // The statement is reused for every row. Clearing first makes any parameter not bound
        // below NULL instead of the previous row's value. Only seven of its twelve columns are
        // bound.
        statement.clearBindings();
        statement.bindLong(1, pkId); // _ID
        statement.bindLong(2, _KIND);
        statement.bindLong(3, _TYPE);
        statement.bindLong(4, _INDEX);
        bindStringIfNotEmpty(statement, 5, lastChapter);
        bindStringIfNotEmpty(statement, 6, pinyin);
        statement.bindLong(7, group);
        return statement.executeInsert();
    }

    private static long bindBookRow(SQLiteStatement statement, BookInfo2 book) {
        statement.clearBindings();
        // Changes the caller's book: syncState becomes 1 and intro is overwritten with the cover
        // URL before binding.
        book.syncState = 1;
        book.intro = BookExtraHelper.getCoverUrl(book.bookType, book.bookId);// 外置封面存入简介字段

        // Column 1 is never bound, so it is NULL in every row.
        bindStringIfNotEmpty(statement, 2, book.getUuid());
        bindStringIfNotEmpty(statement, 3, book.bookName);
        bindStringIfNotEmpty(statement, 4, String.valueOf(book.bookType));
        bindStringIfNotEmpty(statement, 5, book.path);
        statement.bindLong(6, book.hidden ? 1 : 0);
        bindStringIfNotEmpty(statement, 7, book.encoding);

        // 排序增加拼音
        bindStringIfNotEmpty(statement, 8, book.getPinyinName());

        bindStringIfNotEmpty(statement, 9, book.coverPath);// 本地封面
        bindStringIfNotEmpty(statement, 10, book.localPath);
        bindStringIfNotEmpty(statement, 11, book.readTime);
        statement.bindLong(12, book.status);
        bindStringIfNotEmpty(statement, 13, book.coverUrl);
        statement.bindLong(14, book.readCount);
        bindStringIfNotEmpty(statement, 15, book.cover);

        bindStringIfNotEmpty(statement, 16, book.publisher);
        bindStringIfNotEmpty(statement, 17, book.author);
        statement.bindLong(18, book.bookId);
        bindStringIfNotEmpty(statement, 19, book.isbn);
        bindStringIfNotEmpty(statement, 20, book.intro);
        bindStringIfNotEmpty(statement, 21, book.category);
        bindStringIfNotEmpty(statement, 22, book.lastChapter);

        bindStringIfNotEmpty(statement, 23, book.tags);
        bindStringIfNotEmpty(statement, 24, book.language);
        statement.bindLong(25, book.progressPercent);
        statement.bindLong(26, book.version);
        statement.bindLong(27, book.isEncrypted ? 1 : 0);

        statement.bindLong(28, book.isHiddenBook ? 1 : 0);
        statement.bindLong(29, book.wordCount);
        statement.bindLong(30, book.level); // 书籍级别
        statement.bindLong(31, book.sortWeight);

        statement.bindLong(32, book.syncState);
        bindStringIfNotEmpty(statement, 33, book.pinyinAuthor);
        bindStringIfNotEmpty(statement, 34, book.pinyinAuthorSearch);
        bindStringIfNotEmpty(statement, 35, book.getPinyinSearchKey());
        statement.bindLong(36, book.index);
        statement.bindLong(37, book.group);
        statement.bindLong(38, book.codeKey);

        return statement.executeInsert();
    }

    private static void bindStringIfNotEmpty(SQLiteStatement statement, int index, String value) {
        // A null or empty string leaves the parameter NULL after clearBindings, so it is stored as
        // NULL rather than "".
        if (!TextUtils.isEmpty(value))
            statement.bindString(index, value);
    }

    /**
     * 下载书籍
     */
    public static void downloadBook(BookInfo2 book) {
        // Uses the shared cancel flag and httpTask, so a new download replaces any earlier task.
        // DownloadBookListener handles the order response.
        cancelled = false;
        String tip = APP.getString(R.string.bookshelf_download_book_tip);
        APP.showProgressDialog(tip, new SyncCancelListener());
        String url = BookUrlBuilder.downloadBookUrl(String.valueOf(book.bookId));
        httpTask = new HttpChannel();
        httpTask.setListener(new DownloadBookListener());
        httpTask.fetch(url);
    }

    /**
     * 上报书架书籍
     */
    @VersionCode(10600)
    private static void uploadBookshelf(List<BookInfo2> books) {
        LOG.eOnlyDebug("书架书籍上报", "开始");

        // Example: books 5 (type 1), 7 (type 26) and a folder holding 9 give "5,9".
        String ids = buildBookIdList(books);
        // The saved list changes only when UploadListener sees a reply, so a failed report is sent
        // again next time.
        if (isUploadedSame(ids)) {
            LOG.eOnlyDebug("书架书籍上报", "数据与上次上报相同，不上报");
            return;
        }

        String url = URL.appendURLParam(URL.URL_UPLOAD_BOOKSHELF);
        HttpChannel httpChannel = new HttpChannel();
        httpChannel.setListener(new UploadListener(ids));
        Map<String, String> params = new ArrayMap<String, String>();
        String usr = Account.getInstance().getUserName();
        params.put("usr", usr);
        AccountBase.addSignature(params);
        params.put("bookIds", ids);

        try {
            // The signed fields and bookIds are sent as a URL-encoded UTF-8 body.
            httpChannel.post(url, Util.getUrledParamStr(params).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @VersionCode(10700)
    private static void appendBookId(BookInfo2 bookInfo, StringBuilder ids) {
        // Only positive ids are kept, and types 26 and 27 are left out. Each id is followed by a
        // comma.
        if (bookInfo != null && bookInfo.bookId > 0 && 26 != bookInfo.bookType && 27 != bookInfo.bookType) {
            ids.append(bookInfo.bookId).append(",");
        }
    }

    @VersionCode(11200)
    public static void uploadCurrentShelf() {
        uploadBookshelf(BookShelf.getInstance().getBooks());
    }

    @VersionCode(11200)
    private static String buildBookIdList(List<BookInfo2> books) {
        StringBuilder sb = new StringBuilder();
        if (books != null && books.size() > 0) {
            for (BookInfo2 book : books) {
                // Folders are flattened one level into their children; a folder with a null child
                // list adds nothing.
                if (book.isTypeTwo()) {
                    if (book.books != null) {
                        for (BookInfo2 in : book.books) {
                            appendBookId(in, sb);
                        }
                    }
                } else
                    appendBookId(book, sb);
            }
        }

        // Removes the trailing comma; an empty builder gives "".
        return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
    }

    @VersionCode(11200)
    private static boolean isUploadedSame(String ids) {
        ids = nullToEmpty(ids);

        String temp = SPHelperTemp.getInstance().getString("KEY_UPLOADED_BOOKSHELF_IDS", "");
        temp = nullToEmpty(temp);
        // Identical strings match at once. Otherwise the lists match when they have the same count
        // and every new id appears in the old list, so order does not matter: "1,2,3" matches a
        // stored "3,1,2", while "1,2" and "1,2,3" differ by count.
        if (ids.equals(temp))
            return true;

        // id 数量不一致，肯定不同
        String[] newIds = ids.split(",");
        String[] oldIds = temp.split(",");
        if (oldIds.length != newIds.length)
            return false;

        boolean same = true;
        // 查看新 id 中有没有旧记录里不存在的
        for (String id : newIds) {
            boolean found = false;
            for (String oldid : oldIds) {
                if (TextUtils.equals(id, oldid)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                same = false;
                break;
            }
        }

        return same;
    }

    @VersionCode(11200)
    static void saveUploadedIds(String ids) {
        // UploadListener calls this after a reply arrives, and resetSync calls it with "" to force
        // the next report.
        SPHelperTemp.getInstance().setString("KEY_UPLOADED_BOOKSHELF_IDS", nullToEmpty(ids));
    }

    @VersionCode(11200)
    private static String nullToEmpty(String str) {
        // Maps whatever StringUtil.isEmpty treats as empty, null included, to "", so the
        // comparisons above never see null.
        return StringUtil.isEmpty(str) ? "" : str;
    }
}
