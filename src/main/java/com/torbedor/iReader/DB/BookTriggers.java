/*
 * Holds the SQL for two SQLite triggers that, after a booklist row is deleted, delete the marklist
 * and highlight rows whose book id equals that row's id, and runs both on a given database. Both
 * statements use IF NOT EXISTS, so running them on a database that already has the triggers does
 * no harm.
 */
package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;

public final class BookTriggers
{
    private static BookTriggers instance;
    
    private BookTriggers()
    {
    }
    
    public static BookTriggers getInstance()
    {
        if (instance == null)
        {
            instance = new BookTriggers();
        }
        return instance;
    }

    private static String markTriggerName = "BookMarkTrigger";
    private static String highlightTriggerName = "BookHightTrigger";

    private static String highlightExtTriggerName = "BookHightEXTTrigger";
    
    // 删除书时，级联删除marklist
    public static String markTriggerSql = "CREATE TRIGGER IF NOT EXISTS " + markTriggerName
            + " AFTER DELETE ON booklist FOR EACH ROW  BEGIN DELETE FROM marklist WHERE markbookid= old.id ; END";
    
    // 删除书时，级联删除highlight
    public static String highlightTriggerSql = "CREATE TRIGGER IF NOT EXISTS " + highlightTriggerName
            + " AFTER DELETE ON booklist FOR EACH ROW  BEGIN DELETE FROM highlight WHERE bookid= old.id ; END";

    /**
     * Called from ReaderDatabaseHelper.onCreate after booklist, marklist and highlight are
     * created, because SQLite refuses to create a trigger on a table that does not exist yet.
     */
    public void createTriggers(SQLiteDatabase db)
    {
        db.execSQL(highlightTriggerSql);
        db.execSQL(markTriggerSql);
    }

     public void upgradeTriggers(SQLiteDatabase db)
     {}
}
