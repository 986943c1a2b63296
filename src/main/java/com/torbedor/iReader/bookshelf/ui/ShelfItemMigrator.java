/*
 * Copies books from the booklist table into shelf-item rows once, and the bookshelfItemCreate
 * preference guards that copy. ensureShelfItems is the entry point. It returns at once when the
 * flag is set, only sets the flag when the shelf-item table already exists, and otherwise runs
 * migrateBooksToShelfItems and, if asked, the internal-book check. Books whose class is blank or
 * one of the listed root names become root entries. Other books are grouped under one class entry
 * per distinct class name.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelperTemp;
import app.startup2.InternalBookChecker;

import java.util.LinkedHashMap;

public class ShelfItemMigrator {

    /**
     * If createShelfItem reports failure, this stops without touching the flag. Otherwise it sets
     * the flag before any row is copied, so ensureShelfItems will not start the copy again.
     * Exceptions while reading or inserting are printed and swallowed, and the cursor is closed in
     * finally.
     */
    public void migrateBooksToShelfItems() {
        if (!DBAdapter.getInstance().createShelfItem()) {
            return;
        }
        SPHelperTemp.getInstance().setBoolean("bookshelfItemCreate", true);
        Cursor cursor = null;
        LinkedHashMap<String, Integer> classMaxOrderMap = new LinkedHashMap<>();


        try {
            // Rows come newest readlasttime first, so the most recently read root books and
            // classes get the smallest sort numbers, from 1000001 upward.
            cursor = DBAdapter.getInstance().execRawQuery("select * from booklist order by readlasttime desc");
            ContentValues contentValues = new ContentValues();

            if (null != cursor && cursor.getCount() > 0) {
                // one running sort number shared by class entries and books on the shelf root
                int sortNumber = 1000000;
                while (cursor.moveToNext()) {
                    String c = null;
                    int fc = cursor.getColumnIndex("class");
                    c = cursor.getString(fc);
                    if (TextUtils.isEmpty(c) || "全部图书".equals(c) || "0".equals(c) || "书架".equals(c)) {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        int type = cursor.getInt(cursor.getColumnIndex("type"));
                        // A root book that already has a shelf item is skipped and does not use up
                        // a sort number.
                        if (DBAdapter.getInstance().queryShelfItemIsExistById(id)) {
                            continue;
                        }
                        contentValues.put("shelfItemId", id);
                        contentValues.put("shelfItemClass", "书架");
                        int item_class;
                        int item_sort;
                        // Every type 13 row gets class 5 and the same fixed sort 100000000 without
                        // advancing sortNumber. Other root books take the next running number with
                        // class 1.
                        if (type == 13) {
                            item_class = 5;
                            item_sort = 100000000;
                        } else {
                            sortNumber++;
                            item_sort = sortNumber;
                            item_class = 1;
                        }
                        DBAdapter.getInstance().insertShelfItem(id, item_class, item_sort, -1, "书架");
                    } else {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String classId = cursor.getString(cursor.getColumnIndex("class"));
                        // A class entry is inserted only the first time its name appears and takes
                        // the next running number, so class entries interleave with root books in
                        // recency order.
                        if (!classMaxOrderMap.containsKey(c)) {
                            sortNumber++;
                            DBAdapter.getInstance().insertShelfItem(-1L, 2, sortNumber, -1, c);
                        }
                        // Position inside a class starts at 1000000 and grows by one per book,
                        // with the last value kept in the map. Example: root A, then B and C in
                        // class X, then root D gives A 1000001, X 1000002, B 1000000, C 1000001
                        // and D 1000003.
                        int item_sort = classMaxOrderMap.get(c) == null ? 1000000 : classMaxOrderMap.get(c) + 1;
                        DBAdapter.getInstance().insertShelfItem(id, 3, -1, item_sort, classId);
                        classMaxOrderMap.put(c, item_sort);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    /**
     * checkInternal matters only on the migration path; once the flag is true, later calls return
     * immediately.
     */
    public static void ensureShelfItems(boolean checkInternal) {
        if (!SPHelperTemp.getInstance().getBoolean("bookshelfItemCreate", false)) {
            if (DBAdapter.getInstance().queryShelfItemTableExist()) {
                SPHelperTemp.getInstance().setBoolean("bookshelfItemCreate", true);
            } else {
                new ShelfItemMigrator().migrateBooksToShelfItems();
                if (checkInternal) InternalBookChecker.getInstance().checkInternalBooks();
            }
        }
    }

}
