package com.torbedor.iReader.DB;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BookTriggersTest {
    @Test
    public void deletingABookDeletesItsMarksAndHighlightsOnly() {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE booklist (id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE marklist (id INTEGER PRIMARY KEY, markbookid INTEGER)");
        db.execSQL("CREATE TABLE highlight (id INTEGER PRIMARY KEY, bookid INTEGER)");
        BookTriggers.getInstance().createTriggers(db);
        for (int book = 1; book <= 2; book++) {
            db.execSQL("INSERT INTO booklist (id) VALUES (?)", new Object[] {book});
            db.execSQL("INSERT INTO marklist (markbookid) VALUES (?)", new Object[] {book});
            db.execSQL("INSERT INTO highlight (bookid) VALUES (?)", new Object[] {book});
        }

        db.delete("booklist", "id = ?", new String[] {"1"});

        assertEquals(0, DatabaseUtils.queryNumEntries(db, "marklist", "markbookid = 1"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "highlight", "bookid = 1"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "marklist", "markbookid = 2"));
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "highlight", "bookid = 2"));
        db.close();
    }
}
