package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.online.HistoryEntry;
import com.torbedor.iReader.plugin.search.BookExtraInfo;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import app.cloudsync.BookExtraHelper;
import reader.helper.BookFormatUtils;

public class DBAdapter extends AbsDBAdapter {
    private static DBAdapter instance;

    private static int cachedColumnIndexE = -1;
    private static int bookIdIndex = -1;

    public static class KeyValue {
        public String name;
        public String value;

        public KeyValue(String name, String value) {
            super();
            this.name = name;
            this.value = value;
            // never runs; only keeps a reference to Predicate
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

    }

    /**
     * 取得所有分类名称；
     */
    public LinkedList<String> queryAllClassfy() {
        LinkedList<String> recordSet = new LinkedList<>();
        // Only rows with shelfItemType 2 are read; the same type is used by queryAllShelfFolder.
        // Errors are swallowed, and the list returned holds whatever rows were read before the
        // failure.
        Cursor cursor = rawQuery("select shelfItemClass from shelfitem where shelfItemType == 2", null);
        try {
            if (cursor != null)
                while (cursor.moveToNext()) {
                    recordSet.add(cursor.getString(0));
                }
        } catch (Exception e) {
        } finally {
            Util.close(cursor);
        }
        return recordSet;
    }

    /**
     * 全部书籍分类；
     */
    public Cursor queryAllBookWithoutCategory() {
        // The six positional arguments bind to the placeholders of QUERY_ALL_BOOK_WITHOUT_CATEGORY
        // in order, so their order must match that SQL.
        return rawQuery(QUERY_ALL_BOOK_WITHOUT_CATEGORY, new String[]{"\u5168\u90e8\u56fe\u4e66", "\u4e66\u67b6", "\u5168\u90e8\u5206\u7c7b", "", "-1", "0"});
    }

    public Cursor queryShelfItemBooks(String selection, String orderBy, String[] selectionArgs) {
        // Only selection is bound. orderBy and selectionArgs are ignored, so QUERY_SHELFITEM_BOOKS
        // must contain exactly one placeholder.
        return rawQuery(QUERY_SHELFITEM_BOOKS, new String[]{selection});
    }

    public Cursor queryShelfFolderBooks(String sql, String[] selectionArgs) {
        return rawQuery(sql, selectionArgs);
    }

    public int queryShelfOrderById(long shelfIndexId) {
        Cursor cursor = null;
        int order = -1;
        try {
            // If the lookup fails or no row matches, the method returns -1.
            cursor = rawQuery("select shelfItemOrder from shelfitem where shelfItemId==" + shelfIndexId, null);
            // A null cursor throws a NullPointerException here, which the catch below logs, so -1
            // is returned.
            if (cursor.moveToNext()) {
                order = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return order;
    }

    public static String getSQLCreateShelfItem() {
        ArrayList<KeyValue> from = new ArrayList<>();
        from.add(new KeyValue("shelfItemId", "integer "));
        from.add(new KeyValue("shelfItemType", "integer"));
        from.add(new KeyValue("shelfItemOrder", "integer"));
        from.add(new KeyValue("shelfItemOrderInFolder", "integer"));

        from.add(new KeyValue("shelfItemClass", "text"));
        from.add(new KeyValue("item_ext_txt1", "text"));
        from.add(new KeyValue("item_ext_txt2", "text"));
        from.add(new KeyValue("item_ext_txt3", "text"));
        from.add(new KeyValue("item_ext_txt4", "text"));
        from.add(new KeyValue("item_ext_txt5", "text"));
        from.add(new KeyValue("item_ext_txt6", "text"));
        from.add(new KeyValue("item_ext_txt7", "text"));
        StringBuilder builder = new StringBuilder();
        builder.append("create table if not exists ");
        builder.append("shelfitem");
        builder.append(" (");
        int size = from.size();
        // The comma is written only between columns, so the statement ends in "...item_ext_txt7
        // text);". A null entry would leave a dangling comma, but none are added.
        for (int i = 0; i < size; i++) {
            KeyValue keyValue = from.get(i);
            if (keyValue != null) {
                builder.append(keyValue.name);
                builder.append(" ");
                builder.append(keyValue.value);
                if (i != size - 1) {
                    builder.append(",");
                }
            }
        }
        builder.append(");");
        return builder.toString();
    }

    public Cursor queryAllShelfFolder() {
        Cursor cursor = null;
        try {
            // Returns null if the query throws. The caller owns the cursor and must close it.
            cursor = rawQuery("select  * from shelfitem where shelfItemType == 2", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor queryShelfAllBooks() {
        return rawQuery("select * from shelfitem where shelfItemType == 1 order by shelfItemOrder", null);
    }

    private void putHistory(ContentValues values, HistoryEntry entry) {
        values.put("info", entry.info);
    }

    public long insertHistory(HistoryEntry entry) {
        ContentValues values = new ContentValues();
        putHistory(values, entry);
        return insert("history", null, values);
    }

    public boolean deleteHistory(long rowId) {
        return delete("history", "_id=" + rowId, null) > 0;
    }

    public boolean deleteHistory(String info) {
        return delete("history", "info =?", new String[]{info}) > 0;
    }

    public Cursor queryHistory(String selection, String orderBy) {
        // With no orderBy given, the newest rows come first because _id is sorted descending.
        return query("history", new String[]{"_id", "info"}, selection, null, null, null, orderBy == null ? "_id desc" : orderBy);
    }

    public String getSQLCreateExtraTable() {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE IF NOT EXISTS ");
        builder.append("extra");
        builder.append(" (");
        builder.append("id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        builder.append("bookid").append(" Integer,");
        builder.append("type").append(" Integer,");
        builder.append("name").append(" varchar(300),");
        builder.append("publisherId").append(" Integer,");
        builder.append("pubisher").append(" varchar(300),");
        builder.append("categoryId").append(" Integer,");
        builder.append("categoryName").append(" varchar(300),");
        builder.append("author").append(" varchar(300),");
        builder.append("translatorJson").append(" varchar(300),");
        builder.append("player").append(" varchar(300),");
        builder.append("item_ext_txt1").append(" text,");
        builder.append("item_ext_txt2").append(" text,");
        builder.append("item_ext_txt3").append(" text,");
        // The last column closes the statement, so a new column must go before this line or the
        // column list breaks.
        builder.append("item_ext_txt4").append(" text );");
        return builder.toString();
    }

    public ArrayList<Integer> getAllBookid(int type) {
        return getAllBookId(type, true);
    }

    @VersionCode(11500)
    public ArrayList<Integer> getAllBookId(int type, boolean includeAll) {
        Cursor cursor = null;
        ArrayList<Integer> bookIds;
        try {
            cursor = query("booklist", null, "type=" + type, null,
                    null, null, null);
            if (cursor == null)
                return null;
            bookIds = new ArrayList<>();
            int idIdx = cursor.getColumnIndex("bookid");
            // moveToFirst on an empty cursor leaves it past the end, so the loop does not run and
            // an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int bookid = cursor.getInt(idIdx);
                // With includeAll false, only ids that BookFormatUtils reports as unsupported are
                // kept. Returns null both when the cursor is null and when any exception occurs,
                // which callers must tell apart from an empty list.
                if (includeAll || !BookFormatUtils.isSupportedType((long) bookid)) {
                    bookIds.add(bookid);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookIds;
    }

    public ArrayList<Integer> getAllExtraBookid(int type) {
        return getAllExtraBookId(type, true);
    }

    @VersionCode(11500)
    public ArrayList<Integer> getAllExtraBookId(int type, boolean includeAll) {
        Cursor cursor = null;
        ArrayList<Integer> bookIds;
        try {
            cursor = query("extra", null, "type=" + type, null, null, null, null);
            if (cursor == null)
                return null;
            bookIds = new ArrayList<>();
            int idIdx = cursor.getColumnIndex("bookid");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                int bookid = cursor.getInt(idIdx);
                // Same filter as getAllBookId, applied to the extra table. Returns null on a null
                // cursor or on error.
                if (includeAll || !BookFormatUtils.isSupportedType((long) bookid)) {
                    bookIds.add(bookid);
                }
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return bookIds;
    }

    // 对不支持类型且 extra 表里没有记录的书，请求其 extra 信息
    private void updateBookShelfRef(BookItem book) {
        // Only unsupported formats take this path, and ids of zero or below, or ones that already
        // have an extra row, make no request. Each request sends exactly one of the three ids,
        // chosen by mType 24, 26 or 27; any other type sends three empty strings.
        if (BookFormatUtils.isSupportedType((long) book.mBookID)) {
            return;
        }
        if (book.mBookID <= 0) {
            return;
        }
        // 说明之前存过数据
        if (isExtraBookExist(book.mBookID, book.mType)) {
            return;
        }
        String id = "";
        String vip_id = "";
        String drama_id = "";

        if (24 == book.mType) {
            id = String.valueOf(book.mBookID);
        } else if (26 == book.mType) {
            vip_id = String.valueOf(book.mBookID);
        } else if (27 == book.mType) {
            drama_id = String.valueOf(book.mBookID);
        }

        BookExtraHelper.requestBookExtras(id, vip_id, drama_id);
    }

    private boolean isExtraBookExist(int bookid, int booktype) {
        Cursor cursor = null;
        try {
            cursor = query("extra", null, "bookid=" + bookid + " and " + "type=" + booktype, null, null
                    , null, null);
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToNext()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    public boolean deleteBookExtraInfoByBookId(int bookId) {
        // Ids of zero or below are rejected without touching the table. Returns true only when at
        // least one row was deleted.
        if (bookId <= 0) {
            return false;
        }
        try {
            if (delete("extra", "bookid=" + bookId, null) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    public String getBookExtraSortInfosByFuzzyKey(String fuzzyKey) {
        Cursor cursor = null;
        try {
            StringBuilder querySql = new StringBuilder("select * from ");
            querySql.append("extra");
            boolean isEmptyKey = StringUtil.isEmpty(fuzzyKey);
            if (!isEmptyKey) {
                // Single quotes are doubled so the key can sit inside the quoted LIKE pattern. An
                // empty or null key drops the WHERE clause and aggregates every extra row.
                String escapedKey = fuzzyKey.replace("'", "''");
                querySql.append(" WHERE (name like '%" + escapedKey + "%' OR author like '%" + escapedKey + "%' )");
            }
            cursor = execRawQuery(querySql.toString());
            if (cursor == null) {
                return null;
            }
            StringBuilder categoryNameList = new StringBuilder();
            StringBuilder pubisherNameList = new StringBuilder();
            int cubList = cursor.getColumnIndex("pubisher");
            int cNameIdx = cursor.getColumnIndex("categoryName");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String cubStr = cursor.getString(cubList);
                String categoryName = cursor.getString(cNameIdx);
                if (!StringUtil.isEmpty(cubStr)) {
                    // The comma is skipped only on the cursor's last row. If that row's value is
                    // empty, the list keeps a trailing comma, so "a,b," is a possible result.
                    if (cursor.isLast()) {
                        pubisherNameList.append(cubStr);
                    } else {
                        pubisherNameList.append(cubStr);
                        pubisherNameList.append(",");
                    }
                }
                if (!StringUtil.isEmpty(categoryName)) {
                    if (cursor.isLast()) {
                        categoryNameList.append(categoryName);
                    } else {
                        categoryNameList.append(categoryName);
                        categoryNameList.append(",");
                    }
                }
                cursor.moveToNext();
            }
            // The result uses single-quoted keys and values and is built by plain concatenation,
            // for example {'publishers':'p1,p2','categorys':'c1'}. A quote inside a name is not
            // escaped here.
            String infos = "{'publishers':'" + pubisherNameList.toString() + "','categorys':'"
                    + categoryNameList.toString() + "'}";
            return infos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    public void updateOrinsertExtraTable(BookExtraInfo bookExtraInfo) {
        try {
            // 只存已经存在的书籍
            BookItem book = queryBookID(bookExtraInfo.bookId);
            if (book == null) {
                return;
            }
            ContentValues cn = new ContentValues();
            cn.put("bookid", bookExtraInfo.bookId);
            cn.put("type", bookExtraInfo.bookType);
            cn.put("name", bookExtraInfo.bookName);
            cn.put("publisherId", bookExtraInfo.publisherId);
            cn.put("pubisher", bookExtraInfo.publisher);
            cn.put("categoryId", bookExtraInfo.categoryId);
            cn.put("categoryName", bookExtraInfo.categoryName);
            cn.put("author", bookExtraInfo.authorJson);
            cn.put("translatorJson", bookExtraInfo.translatorJson);
            cn.put("player", bookExtraInfo.player);
            cn.put("item_ext_txt3", bookExtraInfo.authorInfoProvider);
            cn.put("item_ext_txt4", bookExtraInfo.coverImageUrlProvider);
            // Rows are matched on bookid alone, while isExtraBookExist matches bookid and type, so
            // a second record with the same bookid but another type overwrites the first instead
            // of adding a row. A zero update count falls through to insert.
            if (update("extra", cn, "bookid =" + bookExtraInfo.bookId, null) <= 0) {
                insert("extra", null, cn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void batchExtraTable(List<BookExtraInfo> bookExtraInfoList) {
        // A null or empty list is ignored. Each item is handled on its own, so a failure on one
        // does not stop the rest.
        if (bookExtraInfoList != null && bookExtraInfoList.size() > 0) {
            for (BookExtraInfo bookExtraInfo : bookExtraInfoList) {
                updateOrinsertExtraTable(bookExtraInfo);
            }
        }
    }

    // 判断表是否存在
    public boolean tableIsExist(String tableName) {
        if (tableName == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            boolean result = false;
            // The table name is trimmed and its quotes doubled before it is quoted in the SQL.
            // Returns false on a null name, on a null cursor or on an error.
            cursor = execRawQuery("select count(*) as c from sqlite_master where type ='table' and name ='"
                    + tableName.trim().replace("'", "''") + "' ");
            if (cursor == null) {
                return false;
            }
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @Override
    public synchronized boolean execSQL(String sql) {
        try {
            mDB.execSQL(sql);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public synchronized void execSQL(String sql, Object[] objects) {
        try {
            mDB.execSQL(sql, objects);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Cursor execRawQuery(String sql) {
        try {
            return mDB.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void tryUpdateBookSortField() {
        // The rewrite runs on every call until "iReader_version" equals Device.APP_UPDATE_VERSION.
        // This method never writes that key, so another part of the code has to store it. Each
        // booklist row is re-read into a fresh BookItem and written back through updateBook.
        String version = SPHelper.getInstance().getString("iReader_version", "");
        if (!version.equals(Device.APP_UPDATE_VERSION)) {
            BookItem bookItem;
            Cursor cursor = query("booklist", null, null, null, null, null, null);
            // query's result is used before the null check below, so a null cursor throws here.
            while (cursor.moveToNext()) {
                bookItem = new BookItem("");
                fillBookItem(bookItem, cursor);
                updateBook(bookItem);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public Cursor queryAllBooks(String selection, String orderBy, String[] selectionArgs) {
        return query("booklist",
                new String[]{"id AS _id", "name", "bookid", "path", "coverpath", "type", "coverusedef", "readposition",
                        "readpercent"}, selection, selectionArgs, null, null, orderBy == null ? "readlasttime desc" : orderBy);
    }

    /**
     * 从数据库查询所有BookItem
     */
    public ArrayList<BookItem> queryALLBook() {
        ArrayList<BookItem> bookList = new ArrayList<BookItem>();

        Cursor cursor = null;
        try {
            // The query goes through the singleton rather than this instance.
            cursor = getInstance().execRawQuery("select * from booklist");
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookItem book = new BookItem("");
                    fillBookItem(book, cursor);
                    bookList.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookList;
    }

    public int queryALLBookCount() {
        int count = 0;
        String sql = "select count(*) from booklist";
        Cursor cursor = null;
        try {
            cursor = execRawQuery(sql);
            // A null cursor throws here; the catch logs it and the method returns 0.
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        return count;
    }

    public void updateHighLightTable() {

        try {
            // Keeps only the highest id for each (bookid, positionstart, positionend) group and
            // deletes the other duplicates. This must run before uniquecheck is filled, or the
            // duplicates would end up with equal keys.
            StringBuilder delete_sql = new StringBuilder();
            delete_sql.append("delete from ");
            delete_sql.append("highlight");
            delete_sql.append(" where id not in");
            delete_sql.append("(select maxid from ");
            delete_sql.append("(select max(id) as maxid,");
            delete_sql.append("bookid,positionstart,positionend from ");
            delete_sql.append("highlight");
            delete_sql.append(" group by bookid,positionstart,positionend) b)");
            execSQL(delete_sql.toString());
            // Rows without uniquecheck get bookid, positionstart and positionend concatenated with
            // no separator, and style is set to the current time in milliseconds. The
            // concatenation is ambiguous: bookid 1 with start 23 gives the same prefix as bookid
            // 12 with start 3. All errors from both statements are swallowed.
            StringBuilder update_sql = new StringBuilder();
            update_sql.append("update ");
            update_sql.append("highlight");
            update_sql.append(" set ");
            update_sql.append("uniquecheck");
            update_sql.append(" = ");
            update_sql.append("bookid");
            update_sql.append(" || ");
            update_sql.append("positionstart");
            update_sql.append(" || ");
            update_sql.append("positionend");
            update_sql.append(" ,");
            update_sql.append("style");
            update_sql.append(" = ");
            update_sql.append(System.currentTimeMillis());
            update_sql.append(" where ");
            update_sql.append("uniquecheck");
            update_sql.append(" is NULL");
            execSQL(update_sql.toString());
        } catch (Exception e) {
        }
    }

    public void clearBookShelfTable() {
        this.clearBookShelfTable(true);
    }

    @VersionCode(10700)
    public void clearBookShelfTable(boolean clearExtra) {
        delete("booklist", null, null);
        delete("shelfitem", null, null);
        if (clearExtra) {
            delete("extra", null, null);
        }
    }
}
