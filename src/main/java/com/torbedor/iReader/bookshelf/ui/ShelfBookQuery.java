/*
 * Asks DBAdapter for book rows whose shelfhide column is not 1 and returns the raw cursor to the
 * caller.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.database.Cursor;

import com.torbedor.iReader.DB.DBAdapter;

public final class ShelfBookQuery {

    public Cursor queryVisibleBooks() {
        String sql = "shelfhide<>1";
        return DBAdapter.getInstance().queryBooks(sql, null, null);
    }
}
