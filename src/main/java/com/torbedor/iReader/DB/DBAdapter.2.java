package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.Entrance.WeixinSchemeHandler;
import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.Util;

import app.cloudsync.BookExtraHelper;
import app.cloud.sync.CloudSyncUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBAdapter extends AbsDBAdapter {

    private static DBAdapter instance;

    /**
     * These start at -1, which appears to mean that the column index has not been looked up yet.
     */
    private static int cachedColumnIndex = -1;

    private static int bookIdIndex = -1;

    private static int cachedOrderIndex = -1;

    public static class KeyValue {
        public String name;
        public String value;

        public KeyValue(String keyname, String keyvalue) {
            this.name = keyname;
            this.value = keyvalue;
            // The condition is always false, so the print never runs; the line only refers to the
            // Predicate class.
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }
    }

    // 书签
    /**
     * 插入书签，返回书签id
     */
    public synchronized long insertBookMark(BookMark mark) {
        ContentValues cv = new ContentValues();
        cv.put("markbookid", mark.mBookID);
        cv.put("marksummary", mark.mSummary);
        cv.put("markposition", mark.mPositon);
        cv.put("markpercent", mark.mPercent);
        cv.put("markstyle", mark.mStyle);
        cv.put("marktime", mark.mDate);
        cv.put("mark_chapter_id", mark.mChapterId);
        cv.put("mark_chapter_name", mark.mChapterName);
        // The unique key is built from the book id and the position. deleteBookMark(String) looks
        // bookmarks up by this same key.
        cv.put("uniquecheck", CloudSyncUtils.buildUniqueKey(String.valueOf(mark.mBookID), mark.mPositon));
        return insert("marklist", null, cv);
    }

    public boolean queryByUniQuecheckBookMarkExsit(long bookId, String checkValue) {
        Cursor cursor = query("marklist", null, "uniquecheck =?", new String[]{bookId + checkValue}, null, null, null);
        int count = cursor.getCount();
        return count > 0;
    }

    /**
     * 更新书签，返回生效行数
     */
    public int updateBookMark(BookMark mark) {
        ContentValues cv = new ContentValues();
        cv.put("markbookid", mark.mBookID);
        cv.put("marksummary", mark.mSummary);
        cv.put("markposition", mark.mPositon);
        cv.put("markpercent", mark.mPercent);
        cv.put("markstyle", mark.mStyle);
        cv.put("marktime", mark.mDate);
        int res = 0;
        // Matches by mID. Chapter id, chapter name and the unique key are not rewritten, so they
        // keep the values they had when the bookmark was inserted.
        res = update("marklist", cv, "id=" + mark.mID, null);
        return res;
    }

    /**
     * 删除书签
     */
    public boolean deleteBookMark(long rowId) {
        return delete("marklist", "id=" + rowId, null) > 0;
    }

    public boolean deleteBookMark(String uniqueKey) {
        return delete("marklist", "uniquecheck=?", new String[]{String.valueOf(uniqueKey)})
                > 0;
    }

    /**
     * 批量删除书签
     */
    public boolean deleteBookMarks(ArrayList<BookMark> mks) {
        // Builds a comma list of ids, for example "3,7,9". With an empty list the clause becomes
        // "id in ()".
        StringBuilder strb = new StringBuilder();
        for (BookMark bm : mks) {
            strb.append(bm.mID);
            strb.append(",");
        }
        // Drops the trailing comma left by the loop.
        if (strb.length() > 0) {
            strb.deleteCharAt(strb.length() - 1);
        }
        return delete("marklist", "id in (" + strb.toString() + ")", null) > 0;
    }

    /*
     * 删除对应书籍的书签
     */
    public boolean deleteBookMarkByBookId(long bookid) {
        return delete("marklist", "markbookid=" + bookid, null) > 0;
    }

    /**
     * 删除所有书签
     */
    public boolean deleteBookMarkAll() {
        return delete("marklist", null, null) > 0;
    }

    /**
     * 删除指定书签
     */
    public boolean deleteBookMark(long bookid, String pos) {
        // The position is passed as a bound argument, while the book id is numeric and is written
        // straight into the clause.
        return delete("marklist", "markbookid=" + bookid + " and "
                + "markposition" + " = ?", new String[]{pos}) > 0;
    }

    /**
     * 取所有书签
     */
    public Cursor queryBookMarks(long bookid) {
        return query("marklist", null, "markbookid=" + bookid, null, null, null,
                null);
    }

    /**
     * 取所有书签，以Arraylist返回
     */
    public ArrayList<BookMark> queryBookMarksA(long bookid) {
        ArrayList<BookMark> arr = new ArrayList<BookMark>();
        // The newest bookmarks come first because the query sorts by marktime in descending order.
        Cursor cursor = query("marklist", null, "markbookid=" + bookid, null,
                null, null, "marktime" + " DESC");
        BookMark b = null;
        try {
            while (cursor.moveToNext()) {
                b = new BookMark();
                b.mID = cursor.getLong(cursor.getColumnIndex("id"));
                b.mBookID = cursor.getLong(cursor.getColumnIndex("markbookid"));
                b.mPositon =
                        cursor.getString(cursor.getColumnIndex("markposition"));
                b.mPercent = cursor.getFloat(cursor.getColumnIndex("markpercent"));
                b.mSummary =
                        cursor.getString(cursor.getColumnIndex("marksummary"));
                b.mStyle = cursor.getInt(cursor.getColumnIndex("markstyle"));
                b.mDate = cursor.getLong(cursor.getColumnIndex("marktime"));
                b.mChapterId = cursor.getInt(cursor.getColumnIndex("mark_chapter_id"));
                b.mChapterName = cursor.getString(cursor.getColumnIndex("mark_chapter_name"));
                arr.add(b);
            }
            // The cursor is closed only when the loop finishes. An exception thrown while reading
            // skips the close, and the bookmarks read so far are returned.
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arr;
    }

    public BookMark queryBookMarksByKeyId(long keyId) {
        BookMark b = null;
        Cursor cursor = query("marklist", null, "id=" + keyId, null,
                null, null, null);
        // Returns null when no row has this id. Chapter id is not read here, unlike
        // queryBookMarksA.
        if (cursor.moveToFirst()) {
            b = new BookMark();
            b.mID = cursor.getInt(cursor.getColumnIndex("id"));
            b.mBookID = cursor.getLong(cursor.getColumnIndex("markbookid"));
            b.mPositon = cursor.getString(cursor.getColumnIndex("markposition"));
            b.mPercent = cursor.getFloat(cursor.getColumnIndex("markpercent"));
            b.mSummary = cursor.getString(cursor.getColumnIndex("marksummary"));
            b.mStyle = cursor.getInt(cursor.getColumnIndex("markstyle"));
            b.mDate = cursor.getLong(cursor.getColumnIndex("marktime"));
            b.mChapterName = cursor.getString(cursor.getColumnIndex("mark_chapter_name"));
        }
        if (cursor != null) {
            cursor.close();
        }
        return b;
    }

    // 书籍相关
    /**
     * 插入书籍，返回新插入书籍的id
     */
    public synchronized long insertBook(BookItem bookItem) {
        // A null item or an empty file path returns -1 without touching the database.
        if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
            return -1;
        }

        long id = 0;
        if (bookItem.mName != null) {
            // The Chinese book-title brackets 《 and 》 are stripped from the name before it is
            // stored. The update and other insert paths do the same.
            bookItem.mName = bookItem.mName.replace("\u300a", "").replace("\u300b", "");
        }
        // A one-shot preference flag marks the book's source as 5. The flag is removed once it has
        // been used, so a later insert of the same bookid does not see it again.
        String spKey = "sp_key_bk_wd_origin_" + bookItem.mBookID;
        boolean isOrigin = TmpBookPrefs.getInstance().getBoolean(spKey, false);
        if (isOrigin) {
            bookItem.mBookSrc = 5;
            TmpBookPrefs.getInstance().remove(spKey);
        }

        // Every book inserted here is stored with status 1, whatever the caller set.
        bookItem.mBookOverStatus = 1;
        bookItem.mPublisher = BookExtraHelper.getCoverUrl(bookItem.mType, bookItem.mBookID);
        ContentValues cv = bookItem2ContentValue(bookItem);
        id = insert("booklist", null, cv);
        if (id != -1) {
            int order = queryFirstOrder();
            // A first order of 100000000 is reset to 1000000 before the new book is placed one
            // step above it, so that value is never carried into the new top order. Example: if
            // the first order is 500, the new book gets 499. If it is 100000000, the new book gets
            // 999999.
            if (order == 100000000) {
                order = 1000000;
            }
            // Placing the new book at one less than the current smallest order makes it the first
            // item on the shelf. This relies on the shelf being sorted by ascending
            // shelfItemOrder.
            int topOrder = order - 1;
            // The shelf row is added only when the book insert succeeded, because the shelf item
            // points at the new booklist id.
            insertShelfItem(id, 1, topOrder, -1, "书架");
        }
        if (id > 0) {
            updateBookShelfRef(bookItem);
        }

        // This runs even when the insert failed. In that case the id is -1 and
        // deleteOtherBookCopies returns at once, because it needs both ids above zero.
        deleteOtherBookCopies(id, bookItem.mBookID);
        WeixinSchemeHandler.reportShelfClick(bookItem.mBookID, bookItem.mName);
        RefundManager.clearRefundLog(bookItem.mBookID);
        return id;
    }

    // 删除同一bookid下其他记录，存储目录下的文件除外
    private void deleteOtherBookCopies(long currentId, int bookID) {
        if (currentId > 0 && bookID > 0) {
            Map<Long, String> ids = new HashMap<Long, String>();
            long idTmp = -1;
            String where = "bookid" + "= " + bookID;
            String path;
            Cursor cursor = null;
            try {
                cursor = query("booklist", new String[]{"id",
                                "bookid", "class", "path"},
                        where, null, null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        idTmp = cursor.getInt(cursor.getColumnIndex("id"));
                        path = cursor.getString(cursor.getColumnIndex("path"));
                        ids.put(idTmp, path);
                    }
                }
            } catch (Exception e) {
            } finally {
                Util.close(cursor);
            }
            // The kept row is dropped from the map before the loop, so the copy just inserted is
            // never deleted.
            ids.remove(currentId);
            for (String pathvule : ids.values()) {
                if (!pathvule.startsWith(StorageUtils.getStoragePath())) {
                    deleteBook(pathvule);
                }
            }
        }
    }

    /**
     * Returns 0 when a new row was inserted, 1 when an existing row with the same bookid was
     * updated, and -1 when the item is null, has no file, or ends with no valid id. Rows that
     * share the file path but have another bookid are deleted first.
     */
    public synchronized int insertUpdateBook(BookItem bookItem) {
        int rtn = -1;
        long id = -1;
        if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
            return rtn;
        }

        Map<Long, String> ids = new HashMap<Long, String>();
        Cursor cursor = query("booklist", new String[]{"id",
                        "bookid", "class", "path"},
                "bookid" + "= " + bookItem.mBookID + " or " + "path" + "=?", new String[]{bookItem.mFile}, null,
                null, null);
        while (cursor.moveToNext()) {
            long idTmp = cursor.getInt(cursor.getColumnIndex("id"));
            int bookid = cursor.getInt(cursor.getColumnIndex("bookid"));
            String path = cursor.getString(cursor.getColumnIndex("path"));
            // Only a row with a matching bookid becomes the target of the update. A row that
            // matches only on path is left in the map and deleted below.
            if (bookid == bookItem.mBookID) {
                id = idTmp;
            }
            ids.put(idTmp, path);
        }
        if (cursor != null) {
            cursor.close();
        }
        // If no bookid matched, id is still -1. Removing -1 leaves every collected row in the map,
        // so all of them are deleted before the fresh insert.
        ids.remove(id);
        for (String pathvule : ids.values()) {
            deleteBook(pathvule);
        }
        if (id <= 0) {
            bookItem.mID = insertBook(bookItem);
            rtn = 0;
        } else {
            BookItem orgItem = queryBook(id);
            bookItem.mID = id;
            // The stored cover path is copied onto the incoming item so that the update does not
            // overwrite it with the caller's value.
            if (orgItem != null) {
                bookItem.mCoverPath = orgItem.mCoverPath;
            }
            updateBook(bookItem);
            rtn = 1;
        }
        return bookItem.mID <= 0 ? -1 : rtn;
    }

    /**
     * Maps a BookItem to booklist columns. Unlike the other insert paths it also writes the
     * picture url and the folder id. It does not change the item.
     */
    public ContentValues bookItem2ContentValue(BookItem bookItem) {
        ContentValues cv = new ContentValues();
        cv.put("name", bookItem.mName);
        cv.put("path", bookItem.mFile);
        cv.put("type", bookItem.mType);
        cv.put("coverpath", bookItem.mCoverPath);
        cv.put("coverusedef", bookItem.mIsUserDefCover);
        cv.put("charset", bookItem.mCharset);
        cv.put("pinyin", bookItem.getPinYin());

        cv.put("readposition", bookItem.mReadPosition);
        cv.put("readpercent", bookItem.mReadPercent);
        cv.put("readlasttime", bookItem.mReadTime);
        cv.put("readtotaltime", bookItem.mReadPosition);
        cv.put("readsummary", bookItem.mReadSumary);
        cv.put("readzoom", bookItem.mReadZoom);
        cv.put("readoffsetx", bookItem.mReadOffsetX);
        cv.put("readoffsety", bookItem.mReadOffsetY);

        cv.put("author", bookItem.mAuthor);
        cv.put("bookid", bookItem.mBookID);
        cv.put("isbn", bookItem.mISBN);
        cv.put("pubisher", bookItem.mPublisher);
        cv.put("publishdate", bookItem.mDRMToken);
        cv.put("class", bookItem.mClass);
        cv.put("tags", bookItem.mTags);

        cv.put("downstatus", bookItem.mDownStatus);
        cv.put("downtotalsize", bookItem.mDownTotalSize);
        cv.put("downurl", bookItem.mDownUrl);

        cv.put("shelfcandel", bookItem.mIsDeleteable);
        cv.put("shelfweight", bookItem.mShelfOrderWeight);
        cv.put("shelfhide", bookItem.mShelfHide);
        cv.put("newchapcount", bookItem.mNewChapCount);
        cv.put("autoorder", bookItem.mAutoOrder);
        cv.put("bookstatus", bookItem.mBookOverStatus);
        cv.put("ext_txt3", bookItem.getPinYinALL()); // 所有拼音简写
        cv.put("ext_txt2", bookItem.mPicUrl);
        cv.put("ext_int1", bookItem.mBookSrc);
        cv.put("ext_int2", bookItem.mFeeUnit);
        cv.put("ext_int3", bookItem.mFolderId);
        return cv;
    }

    /**
     * 插入书籍，返回新插入书籍的id
     */
    public long localInsertBook(BookItem bookItem, int windowType) {

        if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
            return -1;
        }

        // The class value is cut to at most 12 characters before storage. A null mClass would
        // throw here, because only the item and its file are checked first.
        if (bookItem.mClass.length() > 12) {
            bookItem.mClass = bookItem.mClass.substring(0, 12);
        }
        if (bookItem.mName != null) {
            bookItem.mName = bookItem.mName.replace("\u300a", "").replace("\u300b", "");
        }

        ContentValues cv = new ContentValues();
        cv.put("name", bookItem.mName);
        cv.put("path", bookItem.mFile);
        cv.put("type", bookItem.mType);
        cv.put("coverpath", bookItem.mCoverPath);
        cv.put("coverusedef", bookItem.mIsUserDefCover);
        cv.put("charset", bookItem.mCharset);
        cv.put("pinyin", bookItem.getPinYin());

        cv.put("readposition", bookItem.mReadPosition);
        cv.put("readpercent", bookItem.mReadPercent);
        cv.put("readlasttime", bookItem.mReadTime);
        cv.put("readtotaltime", bookItem.mReadPosition);
        cv.put("readsummary", bookItem.mReadSumary);
        cv.put("readzoom", bookItem.mReadZoom);
        cv.put("readoffsetx", bookItem.mReadOffsetX);
        cv.put("readoffsety", bookItem.mReadOffsetY);

        cv.put("author", bookItem.mAuthor);
        cv.put("bookid", bookItem.mBookID);
        cv.put("isbn", bookItem.mISBN);
        cv.put("pubisher", bookItem.mPublisher);
        cv.put("publishdate", bookItem.mDRMToken);
        cv.put("class", bookItem.mClass);
        cv.put("tags", bookItem.mTags);

        cv.put("downstatus", bookItem.mDownStatus);
        cv.put("downtotalsize", bookItem.mDownTotalSize);
        cv.put("downurl", bookItem.mDownUrl);

        cv.put("shelfcandel", bookItem.mIsDeleteable);
        cv.put("shelfweight", bookItem.mShelfOrderWeight);
        cv.put("shelfhide", bookItem.mShelfHide);
        cv.put("newchapcount", bookItem.mNewChapCount);
        cv.put("autoorder", bookItem.mAutoOrder);
        cv.put("bookstatus", bookItem.mBookOverStatus);
        cv.put("ext_txt3", bookItem.getPinYinALL()); // 所有拼音简写
        cv.put("ext_int1", bookItem.mBookSrc);
        cv.put("ext_int2", bookItem.mFeeUnit);

        return insert("booklist", null, cv);
    }

    /**
     * 插入书籍，返回新插入书籍的id
     */
    public long insertBookFirst(BookItem bookItem, int topOrder, int order) {
        if (bookItem == null || TextUtils.isEmpty(bookItem.mFile)) {
            return -1;
        }

        if (bookItem.mName != null) {
            bookItem.mName = bookItem.mName.replace("\u300a", "").replace("\u300b", "");
        }

        bookItem.mPublisher = BookExtraHelper.getCoverUrl(bookItem.mType, bookItem.mBookID);
        ContentValues cv = new ContentValues();
        cv.put("name", bookItem.mName);
        cv.put("path", bookItem.mFile);
        cv.put("type", bookItem.mType);
        cv.put("coverpath", bookItem.mCoverPath);
        cv.put("coverusedef", bookItem.mIsUserDefCover);
        cv.put("charset", bookItem.mCharset);
        cv.put("pinyin", bookItem.getPinYin());

        cv.put("readposition", bookItem.mReadPosition);
        cv.put("readpercent", bookItem.mReadPercent);
        cv.put("readlasttime", bookItem.mReadTime);
        cv.put("readtotaltime", bookItem.mReadPosition);
        cv.put("readsummary", bookItem.mReadSumary);
        cv.put("readzoom", bookItem.mReadZoom);
        cv.put("readoffsetx", bookItem.mReadOffsetX);
        cv.put("readoffsety", bookItem.mReadOffsetY);

        cv.put("author", bookItem.mAuthor);
        cv.put("bookid", bookItem.mBookID);
        cv.put("isbn", bookItem.mISBN);
        cv.put("pubisher", bookItem.mPublisher);
        cv.put("publishdate", bookItem.mDRMToken);
        cv.put("class", bookItem.mClass);
        cv.put("tags", bookItem.mTags);

        cv.put("downstatus", bookItem.mDownStatus);
        cv.put("downtotalsize", bookItem.mDownTotalSize);
        cv.put("downurl", bookItem.mDownUrl);

        cv.put("shelfcandel", bookItem.mIsDeleteable);
        cv.put("shelfweight", bookItem.mShelfOrderWeight);
        cv.put("shelfhide", bookItem.mShelfHide);
        cv.put("newchapcount", bookItem.mNewChapCount);
        cv.put("autoorder", bookItem.mAutoOrder);
        cv.put("bookstatus", bookItem.mBookOverStatus);
        cv.put("ext_txt3", bookItem.getPinYinALL()); // 所有拼音简写
        cv.put("ext_int1", bookItem.mBookSrc);
        cv.put("ext_int2", bookItem.mFeeUnit);

        long bookid = insert("booklist", null, cv);
        if (bookid != -1) {
            insertShelfItem(bookid, order, topOrder, -1, "书架");
        }

        deleteOtherBookCopies(bookid, bookItem.mBookID);
        return bookid;
    }

    /**
     * Matches the row by mID, so mID has to be set first. The return is the number of changed
     * rows, or -1 if the update threw. The shelf reference is refreshed even when the update
     * failed.
     */
    public int updateBook(BookItem book) {
        LOG.I("LOG", "UpdateBook:" + book.mDownStatus + " BookId:" + book.mBookID + " Path:" + book.mFile);
        int res = -1;
        if (book.mName != null) {
            book.mName = book.mName.replace("\u300a", "").replace("\u300b", "");
        }
        book.mPublisher = BookExtraHelper.getCoverUrl(book.mType, book.mBookID);
        ContentValues cv = new ContentValues();
        cv.put("name", book.mName);
        cv.put("path", book.mFile);
        cv.put("type", book.mType);
        cv.put("coverpath", book.mCoverPath);
        cv.put("coverusedef", book.mIsUserDefCover);
        cv.put("charset", book.mCharset);
        cv.put("pinyin", book.getPinYin());

        cv.put("readposition", book.mReadPosition);
        cv.put("readpercent", book.mReadPercent);
        cv.put("readlasttime", book.mReadTime);
        cv.put("readtotaltime", book.mReadTotalTime);
        cv.put("readsummary", book.mReadSumary);
        cv.put("readzoom", book.mReadZoom);
        cv.put("readoffsetx", book.mReadOffsetX);
        cv.put("readoffsety", book.mReadOffsetY);

        cv.put("author", book.mAuthor);
        cv.put("bookid", book.mBookID);
        cv.put("isbn", book.mISBN);
        cv.put("pubisher", book.mPublisher);
        cv.put("publishdate", book.mDRMToken);
        cv.put("class", book.mClass);
        cv.put("tags", book.mTags);

        cv.put("downstatus", book.mDownStatus);
        cv.put("downtotalsize", book.mDownTotalSize);
        cv.put("downurl", book.mDownUrl);

        cv.put("shelfcandel", book.mIsDeleteable);
        cv.put("shelfweight", book.mShelfOrderWeight);
        cv.put("shelfhide", book.mShelfHide);
        cv.put("newchapcount", book.mNewChapCount);
        cv.put("autoorder", book.mAutoOrder);
        cv.put("bookstatus", book.mBookOverStatus);
        cv.put("ext_txt3", book.getPinYinALL()); // 所有拼音简写
        cv.put("ext_int1", book.mBookSrc);
        cv.put("ext_int2", book.mFeeUnit);
        try {
            res = update("booklist", cv, "id" + "=" + book.mID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateBookShelfRef(book);
        return res;
    }

    /**
     * Moves a book to the front of its place. A shelf book gets the top order minus one. A book
     * inside a folder gets the folder's first order minus one, and the folder itself is moved to
     * the top. Any error is caught and printed.
     */
    public void pushBookToFirstOrder(long bookId) {
        int topOrder = queryFirstOrder();
        String sql = "select * from shelfitem where shelfItemId = " + bookId + " order by shelfItemOrder";
        Cursor cursor = null;

        try {
            cursor = getInstance().execRawQuery(sql);
            // Only the first matching shelf row is used, which is the one with the lowest
            // shelfItemOrder because of the sort in the query.
            if (cursor != null && cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex("shelfItemType"));
                int order = cursor.getInt(cursor.getColumnIndex("shelfItemOrder"));
                int folderOrder = cursor.getInt(cursor.getColumnIndex("shelfItemOrderInFolder"));
                int folderId = cursor.getInt(cursor.getColumnIndex("item_ext_txt2"));
                // 1: 书架上的书籍；3: 文件夹内的书籍
                if (type == 1) {
                    // The book is moved only when it is not already at the top, or when it still
                    // carries an in-folder order other than -1.
                    if (order != topOrder || folderOrder != -1)
                        updateShelfOrderById(bookId, topOrder - 1);
                } else if (type == 3) {
                    int firstOrderInFolder = queryFirstOrderInFolder(folderId);
                    int folderShelfOrder = queryShelfOrderOfFolder(folderId);
                    if (firstOrderInFolder != folderOrder)
                        updateShelfOrderInFolder(bookId, firstOrderInFolder - 1);

                    if (folderShelfOrder != topOrder || folderShelfOrder != -1)
                        updateFolderShelfOrder(folderId, topOrder - 1);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            Util.close(cursor);
        }
    }
}
