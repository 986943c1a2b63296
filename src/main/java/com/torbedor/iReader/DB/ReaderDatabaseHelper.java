/*
 * Opens the app's main SQLite database, iReader.db, at schema version 10 through a lazily built
 * singleton. On first creation it builds the book, mark, highlight, download, history, extra, idea
 * and batch-download tables, adds the book delete triggers, and then copies qualifying books from
 * an older database file. Upgrades only reach the trigger upgrade step, and downgrades are
 * accepted with no change to the schema. The import opens the old file read-only, filters its
 * rows, adjusts each file path and writes the rows through insertBook.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.core.download.logic.BatchDownloadDao;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.Util;

import idea.ParagraphIdeaDao;
import idea.PercentIdeaDao;

import java.io.File;

public class ReaderDatabaseHelper extends SQLiteOpenHelper
{
    private static ReaderDatabaseHelper instance;
    
    private ReaderDatabaseHelper()
    {
        // Uses the application context so the helper does not hold on to an activity; raising the
        // version number 10 makes existing installs go through onUpgrade.
        super(IreaderApplication.getInstance(), "iReader.db", null, 10);
    }
    
    public static ReaderDatabaseHelper getInstance()
    {
        if (instance == null)
        {
            synchronized (ReaderDatabaseHelper.class)
            {
                if (instance == null)
                {
                    instance = new ReaderDatabaseHelper();
                }
            }
        }
        return instance;
    }
    
    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // 创建表
        db.execSQL(DBAdapter.getSQLCreateBookList());
        db.execSQL(DBAdapter.getSQLCreateMarkList());
        db.execSQL(DBAdapter.getSQLCreateHighLightList());
        db.execSQL(DBAdapter.getSQLCreateDownloadList());
        db.execSQL(DBAdapter.getSQLCreateHistoryList());
        db.execSQL(DBAdapter.getInstance().getSQLCreateExtraTable());
        db.execSQL(ParagraphIdeaDao.getInstance().getTableSql());// idea相关(段落闪卡)

        db.execSQL(PercentIdeaDao.getInstance().getTableSql());// idea相关(百分比闪卡)
        db.execSQL(BatchDownloadDao.getInstance().getTableSql());// 批量下载相关

        // 创建触发器
        BookTriggers.getInstance().createTriggers(db);
        
        // Runs last, once the tables and triggers exist, and only when iReader.db is first
        // created; SQLiteOpenHelper wraps onCreate in a transaction, so the imported rows are
        // committed with the new schema.
        importOldBooks(db);
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        BookTriggers.getInstance().upgradeTriggers(db);
    }
    
    /**
     * The default SQLiteOpenHelper.onDowngrade throws, so this empty override lets an older build
     * open a newer database file with its schema left unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {}

    /** 从旧数据库中导入数据 */
    synchronized private void importOldBooks(SQLiteDatabase db)
    {
        // The file name is appended directly to the directory string, so PATH.getDataBaseDir() has
        // to end with a separator for the path to match.
        String oldDatabaseName = "iReader";
        String oldDatabasePath = PATH.getDataBaseDir();
        // Fresh installs with no old database stop here and start with an empty shelf.
        if (!FILE.isExist(oldDatabasePath+oldDatabaseName))
        {
            return;
        }

        SQLiteDatabase oldDB = null;
        Cursor cursor = null;
        try
        {
            oldDB = SQLiteDatabase.openDatabase(oldDatabasePath + oldDatabaseName, null, SQLiteDatabase.OPEN_READONLY);

            // 导入书架
            {
                cursor = oldDB.query("booklist", null, null, null, null, null, null);
                BookItem book;
                while (cursor.moveToNext())
                {
                    book = new BookItem();
                    book.mName = cursor.getString(cursor.getColumnIndex("name"));
                    book.mFile = cursor.getString(cursor.getColumnIndex("path"));
                    book.mCharset = cursor.getString(cursor.getColumnIndex("charset"));
                    book.mCoverPath = cursor.getString(cursor.getColumnIndex("cover"));
                    book.mReadPosition = cursor.getString(cursor.getColumnIndex("last_page"));
                    book.mReadTime = cursor.getLong(cursor.getColumnIndex("last_date"));
                    // Older schemas may lack long_data3, in which case getColumnIndex returns -1
                    // and the row skips this filter.
                    if(cursor.getColumnIndex("long_data3") != -1)
                    {
                        // NULL is checked separately from the int value: a row is skipped only
                        // when long_data3 is non-null and non-zero, so a NULL or 0 value is still
                        // imported.
                        boolean isBookInfoNull = cursor.isNull(cursor.getColumnIndex("long_data3"));
                        int bookinfoId = cursor.getInt(cursor.getColumnIndex("long_data3"));
                        // 有书籍信息的书不导入
                        if(!isBookInfoNull && bookinfoId != 0)
                        {
                            continue;
                        }
                    }
                    fixBookFilePath(book);
                    // Only rows whose old type is 10 are inserted, and they are stored with type
                    // 5; every other type is read but dropped.
                    switch (cursor.getInt(cursor.getColumnIndex("type")))
                    {
                        case 10:
                            book.mType = 5;
                            insertBook(db, book);
                            break;
                        default:
                            break;
                    }
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            Util.close(cursor);
        }
    }

    /**
     * Maps BookItem fields onto booklist columns; fields not read from the old database keep
     * whatever BookItem holds by default.
     */
    synchronized private void insertBook(SQLiteDatabase db, BookItem item)
    {
        ContentValues cv = new ContentValues();
        cv.put("name", item.mName);
        cv.put("path", item.mFile);
        cv.put("type", item.mType);
        cv.put("coverpath", item.mCoverPath);
        cv.put("coverusedef", item.mIsUserDefCover);
        cv.put("charset", item.mCharset);
        cv.put("pinyin", item.mPinYin);

        cv.put("readposition", item.mReadPosition);
        cv.put("readpercent", item.mReadPercent);
        cv.put("readlasttime", item.mReadTime);
        cv.put("readtotaltime", item.mReadPosition);
        cv.put("readsummary", item.mReadSumary);

        cv.put("readzoom", item.mReadZoom);
        cv.put("readoffsetx", item.mReadOffsetX);
        cv.put("readoffsety", item.mReadOffsetY);
        cv.put("author", item.mAuthor);

        cv.put("bookid", item.mBookID);

        cv.put("isbn", item.mISBN);
        cv.put("pubisher", item.mPublisher);
        cv.put("publishdate", item.mDRMToken);
        cv.put("class", item.mClass);
        cv.put("tags", item.mTags);
        cv.put("downstatus", item.mDownStatus);

        cv.put("downtotalsize", item.mDownTotalSize);
        cv.put("downurl", item.mDownUrl);
        cv.put("shelfcandel", item.mIsDeleteable);
        cv.put("shelfweight", item.mShelfOrderWeight);
        cv.put("shelfhide", item.mShelfHide);
        cv.put("newchapcount", item.mNewChapCount);
        cv.put("autoorder", item.mAutoOrder);

        db.insert("booklist", null, cv);
    }

    /**
     * Prefixes the stored path with the first segment of the device storage path, and keeps the
     * result only if that file exists.
     */
    synchronized private void fixBookFilePath(BookItem item)
    {
        if (item == null)
        {
            return;
        }

        try
        {
            String path = item.mFile;
            String deviceFileStartString = StorageUtils.getStoragePath();
            // Example: with a storage path of "/storage/emulated/0", indexOf("/", 1) is 8 and
            // rootPath is "/storage", so "/emulated/0/a.txt" becomes "/storage/emulated/0/a.txt".
            String rootPath = deviceFileStartString.substring(0, deviceFileStartString.indexOf("/", 1));
            if (rootPath == null || rootPath.equals(""))
            {
                rootPath = "";
            }
            String fixedPath = rootPath + path;
            File destFile = new File(fixedPath);
            // If the prefixed file is missing, mFile keeps the path from the old database.
            if (destFile.exists())
            {
                item.mFile = fixedPath;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
