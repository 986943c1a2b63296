package com.torbedor.iReader.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;

/**
 * Read-only view of the bookshelf (the booklist table, last read first) for other apps such as
 * a launcher; they watch getContentUri() and reload when the shelf changes.
 */
public class BookShelfProvider extends ContentProvider {

    public static Uri getContentUri() {
        return Uri.parse("content://" + APP.getAppContext().getPackageName() + ".bookshelf/books");
    }

    /** The shelf changed: watchers reload. */
    public static void clearCache() {
        APP.getAppContext().getContentResolver().notifyChange(getContentUri(), null);
    }

    /** First start: the shelf is being filled for the first time, so watchers reload. */
    public static void initOnFirstStart() {
        clearCache();
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String order = sortOrder != null ? sortOrder : DBAdapter.KEY_BOOK_READ_LAST_TIME + " desc";
        return DBAdapter.getInstance().query(DBAdapter.TABLENAME_BOOKLIST, projection, selection, selectionArgs,
                null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/book";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
