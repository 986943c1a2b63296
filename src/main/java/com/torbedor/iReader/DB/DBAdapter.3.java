package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import reader.helper.BookFormatUtils;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.Util;

public class DBAdapter extends AbsDBAdapter {
    static private DBAdapter mInstance;

    private static int colStateIndex = -1;

    public static class KeyValue {
        public KeyValue(String n, String v) {
            name = n;
            value = v;
            // This branch never runs. It only keeps a reference to Predicate.
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        public String name;
        public String value;
    }

    /**
     * Stores the book's full pinyin in ext_txt3 for the row with its shelf id. Returns the number
     * of rows updated.
     */
    public int updateBookQuanPin(BookItem book) {
        ContentValues values = new ContentValues();
        values.put("ext_txt3", book.getPinYinALL());
        return update("booklist", values, "id=" + book.mID, null);
    }

    /**
     * Moves every book in oldClass to newClass. Both values are bound as arguments.
     */
    public void updateClass(String oldClass, String newClass) {
        execSQL("update booklist set class = ? where class = ?",
                new Object[] { newClass, oldClass });
    }

    public boolean deleteBook(long id) {

        // The book is read before the row is deleted, because its folder and book ids are needed
        // for the follow-up cleanup. The cleanup uses the book without a null check, so it relies
        // on a row that queryBook found and the delete then removed.
        BookItem book = queryBook(id);

        int ret = delete("booklist", "id=" + id, null);
        boolean isSuccess = ret > 0 ? true : false;
        // Related rows are removed only when the delete affected a row. This covers the shelf
        // item, the folder record, the extra info, the highlights and the bookmarks.
        if (isSuccess) {
            deleteShelfItemBookById(id);
            clearFolderNull(book.mFolderId);
            deleteBookExtraInfoByBookId(book.mBookID);
            long bookId = book.mBookID;
            // For formats BookFormatUtils supports, highlights and bookmarks are keyed by a value
            // derived from the book id and the shelf row id, not by the plain book id.
            if (BookFormatUtils.isSupportedType(book.mBookID)) {
                bookId = BookFormatUtils.resolveStyleValue(book.mBookID, book.mID);
            }
            deleteHighLightByBookId(bookId);
            deleteBookMarkByBookId(bookId);
        }
        return isSuccess;
    }

    /**
     * Deletes every booklist row with this book id. The shelf id and folder id are read from the
     * first matching row only, and they keep -1 and 0 when nothing matches.
     */
    public boolean deleteBookByBookId(int bookId) {
        boolean result = false;
        long shelfItemId = -1;
        int shelfFolderId = 0;
        Cursor cursor = query("booklist", null, "bookid=" + bookId, null, null, null, null);
        if (cursor != null && cursor.moveToNext()) {
            int columnIndex = cursor.getColumnIndex("id");
            shelfItemId = cursor.getInt(columnIndex);
            shelfFolderId = cursor.getInt(cursor.getColumnIndex("ext_int3"));
        }
        Util.close(cursor);

        try {
            // A failing delete is treated as no rows deleted, so the cleanup is skipped and false
            // is returned.
            int ret = delete("booklist", "bookid=" + bookId, null);
            result = ret > 0;
        } catch (Exception e) {
        }

        if (result) {
            deleteShelfItemBookById(shelfItemId);
            clearFolderNull(shelfFolderId);
            deleteBookExtraInfoByBookId(bookId);
        }

        return result;
    }

    /**
     * Deletes by file path. The path is bound as an argument instead of concatenated into the SQL.
     * When no row matches, the ids keep their defaults (-1, 0, 0), but the delete then affects
     * nothing, so the cleanup does not run.
     */
    public boolean deleteBook(String path) {
        boolean isSuccess = false;
        long shelfItemId = -1;
        int shelfFolderId = 0;
        int bookId = 0;
        Cursor cursor = query("booklist", null, "path =?", new String[] { path }, null, null, null);
        try {
            if (cursor != null && cursor.moveToNext()) {
                int columnIndex = cursor.getColumnIndex("id");
                shelfItemId = cursor.getInt(columnIndex);
                bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
                shelfFolderId = cursor.getInt(cursor.getColumnIndex("ext_int3"));
            }
        } catch (Exception e) {

        } finally {
            Util.close(cursor);
        }

        int ret = delete("booklist", "path =?", new String[] { path });
        isSuccess = ret > 0;

        if (isSuccess) {
            deleteShelfItemBookById(shelfItemId);
            clearFolderNull(shelfFolderId);
            deleteBookExtraInfoByBookId(bookId);
        }
        return isSuccess;
    }

    /**
     * Rewrites the in-folder order of shelf items so that, in cursor order, the values increase.
     * The cursor must expose the shelfItemId and shelfItemOrderInFolder columns. Rows are read
     * from the cursor's current position, so it should be positioned before the first row.
     */
    private void reorderShelfItems(Cursor cursor) {
        int shelfItemCount = cursor.getCount();
        long[] shelfItemIds = new long[shelfItemCount];
        int[] shelfItemOrderInFolder = new int[shelfItemCount];
        int index = 0;
        while (cursor.moveToNext()) {
            shelfItemIds[index] = cursor.getLong(cursor.getColumnIndex("shelfItemId"));
            shelfItemOrderInFolder[index] = cursor.getInt(cursor
                    .getColumnIndex("shelfItemOrderInFolder"));
            index++;
        }

        // The first real order minus one becomes the running weight. An order of 10000 or below
        // (e.g. 5000 gives 4999) switches to header mode, which renumbers every item from 1000000
        // upward in cursor order. The array is read at index 0, so the cursor must hold at least
        // one row.
        int orderWeight = shelfItemOrderInFolder[0] - 1;
        boolean isHeader = false;
        if (orderWeight <= 10000) {
            orderWeight = 1000000;
            isHeader = true;
        }
        // Items whose order is -1 are skipped and keep -1.
        for (int i = 0; i < shelfItemCount; i++) {
            if (shelfItemOrderInFolder[i] == -1) {
                continue;
            }

            if (isHeader) {
                if (shelfItemOrderInFolder[i] != orderWeight) {
                    updateShelfOrderInFolderById(shelfItemIds[i], orderWeight);
                }
                orderWeight++;
            } else {
                // Outside header mode, orders only need to increase strictly. A row at or below
                // the running weight is bumped to one more than it (e.g. 1000010 after 1000009). A
                // higher row is kept and becomes the new weight.
                if (shelfItemOrderInFolder[i] <= orderWeight) {
                    orderWeight++;
                    updateShelfOrderInFolderById(shelfItemIds[i], orderWeight);
                } else {
                    orderWeight = shelfItemOrderInFolder[i];
                }
            }
        }
    }

    /**
     * Copies one booklist row into the item. Every listed column must exist, or getColumnIndex
     * returns -1 and the getter fails. The column names pubisher and publishdate are used as they
     * stand. The folder id is read from ext_int3.
     */
    private void fillBookItem(BookItem item, Cursor cursor) {
        item.mID = cursor.getInt(cursor.getColumnIndex("id"));
        item.mName = cursor.getString(cursor.getColumnIndex("name"));
        item.mFile = cursor.getString(cursor.getColumnIndex("path"));
        item.mType = cursor.getInt(cursor.getColumnIndex("type"));
        item.mCoverPath = cursor.getString(cursor.getColumnIndex("coverpath"));
        item.mIsUserDefCover = cursor.getInt(cursor.getColumnIndex("coverusedef")) > 0;
        item.mCharset = cursor.getString(cursor.getColumnIndex("charset"));
        item.mPinYin = cursor.getString(cursor.getColumnIndex("pinyin"));
        item.mReadPosition = cursor.getString(cursor.getColumnIndex("readposition"));
        item.mReadPercent = cursor.getFloat(cursor.getColumnIndex("readpercent"));
        item.mReadSumary = cursor.getString(cursor.getColumnIndex("readsummary"));
        item.mReadTime = cursor.getLong(cursor.getColumnIndex("readlasttime"));
        item.mReadTotalTime = cursor.getInt(cursor.getColumnIndex("readtotaltime"));
        item.mReadZoom = cursor.getInt(cursor.getColumnIndex("readzoom"));
        item.mReadOffsetX = cursor.getFloat(cursor.getColumnIndex("readoffsetx"));
        item.mReadOffsetY = cursor.getFloat(cursor.getColumnIndex("readoffsety"));
        item.mAuthor = cursor.getString(cursor.getColumnIndex("author"));
        item.mISBN = cursor.getString(cursor.getColumnIndex("isbn"));
        item.mBookID = cursor.getInt(cursor.getColumnIndex("bookid"));
        item.mPublisher = cursor.getString(cursor.getColumnIndex("pubisher"));
        item.mDRMToken = cursor.getString(cursor.getColumnIndex("publishdate"));
        item.mClass = cursor.getString(cursor.getColumnIndex("class"));
        item.mTags = cursor.getString(cursor.getColumnIndex("tags"));
        item.mDownStatus = cursor.getInt(cursor.getColumnIndex("downstatus"));
        item.mDownTotalSize = cursor.getInt(cursor.getColumnIndex("downtotalsize"));
        item.mDownUrl = cursor.getString(cursor.getColumnIndex("downurl"));
        item.mIsDeleteable = cursor.getInt(cursor.getColumnIndex("shelfcandel")) > 0;
        item.mShelfOrderWeight = cursor.getInt(cursor.getColumnIndex("shelfweight"));
        item.mShelfHide = cursor.getInt(cursor.getColumnIndex("shelfhide")) > 0;
        item.mNewChapCount = cursor.getInt(cursor.getColumnIndex("newchapcount"));

        item.mAutoOrder = cursor.getInt(cursor.getColumnIndex("autoorder"));
        item.mBookOverStatus = cursor.getInt(cursor.getColumnIndex("bookstatus"));
        item.mPinYinAll = cursor.getString(cursor.getColumnIndex("ext_txt3"));
        item.mBookSrc = cursor.getInt(cursor.getColumnIndex("ext_int1"));
        item.mFeeUnit = cursor.getInt(cursor.getColumnIndex("ext_int2"));
        item.mPicUrl = cursor.getString(cursor.getColumnIndex("ext_txt2"));
        item.mFolderId = cursor.getInt(cursor.getColumnIndex("ext_int3"));
    }

    /**
     * 根据书籍id查书籍
     *
     * @param id 书籍在书架上的ID mID
     * @return 该书的信息baseBook
     */
    public BookItem queryBook(long id) {
        // Every lookup first purges rows with a null path, so a lookup can itself delete rows.
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "id=" + id;
        BookItem book = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            // Only the first matching row is used. A query failure is logged, and null is
            // returned, the same as when no row matches.
            if (cursor.moveToFirst()) {
                book = new BookItem("");
                fillBookItem(book, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return book;
    }

    public BookItem queryBook(String filepath) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        Cursor cursor = null;
        BookItem bookItem = null;

        try {
            cursor = query("booklist", null, "path=?", new String[] { filepath }, null, null, null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    public BookItem queryBook(String filepath, String bookID) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        // Matches on either path or book id, so the row returned may match only one of them.
        String where = "path=? or bookid=?";
        BookItem bookItem = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, new String[] { filepath, bookID }, null, null,
                    null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    public BookItem queryBookByISBN(String isbn) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "isbn=?";
        BookItem bookItem = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, new String[] { isbn }, null, null, null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    public BookItem queryBookIDWithoutPath(int bookID, String filepath) {
        // A zero book id or an empty path returns null without touching the table.
        if (bookID != 0 && !TextUtils.isEmpty(filepath)) {
            DBAdapter db = getInstance();
            db.execSQL("delete from " + "booklist" + " " + "where path is null");
            // Finds another copy of the same book stored under a different path.
            String where = "bookid=" + bookID + " and path!=?";
            BookItem bookItem = null;
            Cursor cursor = null;

            try {
                cursor = query("booklist", null, where, new String[] { filepath }, null, null, null);
                if (cursor.moveToFirst()) {
                    bookItem = new BookItem("");
                    fillBookItem(bookItem, cursor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return bookItem;
        } else {
            return null;
        }
    }

    @Deprecated
    public BookItem queryBookID(int bookID) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "bookid=" + bookID;
        BookItem bookItem = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    public BookItem queryBookID(int bookID, int type) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        // Narrows the book id match to a single type.
        String where = "bookid=" + bookID + " and type=" + type;
        BookItem bookItem = null;
        Cursor cursor = null;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookItem;
    }

    /**
     * True when any row, null-path rows excluded, has this book id. A query error gives false.
     */
    public boolean queryBookIDIsExist(int bookID) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "bookid=" + bookID;
        Cursor cursor = null;
        boolean exist = false;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }

    @VersionCode(780)
    public boolean queryBookIDIsExist(int bookID, int type) {
        DBAdapter db = getInstance();
        db.execSQL("delete from " + "booklist" + " " + "where path is null");
        String where = "bookid=" + bookID + " and type=" + type;
        Cursor cursor = null;
        boolean exist = false;

        try {
            cursor = query("booklist", null, where, null, null, null, null);
            if (cursor.moveToFirst()) {
                exist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return exist;
    }

}
