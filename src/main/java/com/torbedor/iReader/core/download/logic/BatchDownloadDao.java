/*
 * Persists batch download tasks in the SQLite table batchdownload through the app's DBAdapter. The
 * BaseDao hooks getBean, getContentValue, update and delete forward to buildTask, toContentValues,
 * updateTask and deleteTask, so the column-to-field mapping lives only in those two converters.
 * Rows are located by the bookId and chapterId pair rather than by _id. Every data access catches
 * its own exception, so callers get 0, null or an empty list instead of an error.
 */
package com.torbedor.iReader.core.download.logic;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.tools.Util;
import idea.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class BatchDownloadDao extends BaseDao {
    /**
     * Column names. The task fields they hold differ in name: bookId holds albumId, chapterId
     * holds audioId, progress holds pendingCount, mediaFilePath holds abkPath, mediaToken holds
     * tokenType and fileSize holds startOffset.
     */
    public static final String TYPE = "type";
    public static final String BOOK_ID = "bookId";
    public static final String BOOK_NAME = "bookName";
    public static final String CHAPTER_ID = "chapterId";
    public static final String CHAPTER_NAME = "chapterName";
    public static final String STATUS = "status";
    public static final String PROGRESS = "progress";
    public static final String MEDIA_FILE_PATH = "mediaFilePath";
    public static final String MEDIA_URL = "mediaUrl";
    public static final String MEDIA_TOKEN = "mediaToken";
    public static final String TOKEN_FILE_PATH = "tokenFilePath";
    public static final String FILE_SIZE = "fileSize";
    /**
     * Created eagerly in the static block. The public constructor still allows other instances,
     * and those reach the same table through DBAdapter.getInstance().
     */
    private static BatchDownloadDao instance = null;

    static {
        instance = new BatchDownloadDao();
    }

    public BatchDownloadDao() {
    }

    @Override
    public long delete(Object obj) {
        return deleteTask((BatchDownloadTask) obj);
    }

    @Override
    protected Object getBean(Cursor cursor) {
        return buildTask(cursor);
    }

    @Override
    protected ContentValues getContentValue(Object obj) {
        return toContentValues((BatchDownloadTask) obj);
    }

    @Override
    public long update(Object obj) {
        return updateTask((BatchDownloadTask) obj);
    }

    public static BatchDownloadDao getInstance() {
        return instance;
    }

    @Override
    protected AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public ArrayList<DBAdapter.KeyValue> getTableColumn() {
        // The schema is an autoincrement _id plus twelve columns, all declared text. Under
        // SQLite's text affinity, numbers put by toContentValues are stored as text. That is why
        // the String-valued where arguments in updateTask and deleteTask match, and why buildTask
        // reads the values back with getInt and getLong.
        ArrayList<DBAdapter.KeyValue> items = new ArrayList<DBAdapter.KeyValue>();
        items.add(new DBAdapter.KeyValue("_id", "integer primary key autoincrement"));

        items.add(new DBAdapter.KeyValue(TYPE, "text"));
        items.add(new DBAdapter.KeyValue(BOOK_ID, "text"));
        items.add(new DBAdapter.KeyValue(BOOK_NAME, "text"));
        items.add(new DBAdapter.KeyValue(CHAPTER_ID, "text"));
        items.add(new DBAdapter.KeyValue(CHAPTER_NAME, "text"));
        items.add(new DBAdapter.KeyValue(STATUS, "text"));
        items.add(new DBAdapter.KeyValue(PROGRESS, "text"));
        items.add(new DBAdapter.KeyValue(MEDIA_FILE_PATH, "text"));
        items.add(new DBAdapter.KeyValue(MEDIA_URL, "text"));
        items.add(new DBAdapter.KeyValue(MEDIA_TOKEN, "text"));
        items.add(new DBAdapter.KeyValue(TOKEN_FILE_PATH, "text"));
        items.add(new DBAdapter.KeyValue(FILE_SIZE, "text"));
        return items;
    }

    /**
     * Writes every column except _id, so an update rewrites the whole row, including the bookId
     * and chapterId it was matched on.
     */
    protected ContentValues toContentValues(BatchDownloadTask task) {
        ContentValues values = new ContentValues();
        values.put(TYPE, task.type);
        values.put(BOOK_ID, task.albumId);
        values.put(BOOK_NAME, task.albumName);

        values.put(CHAPTER_ID, task.audioId);
        values.put(CHAPTER_NAME, task.audioName);
        values.put(STATUS, task.getStatusCode());
        values.put(PROGRESS, task.pendingCount);
        values.put(MEDIA_FILE_PATH, task.abkPath);
        values.put(MEDIA_URL, task.audioUrl);
        values.put(MEDIA_TOKEN, task.tokenType);
        values.put(TOKEN_FILE_PATH, task.tokenPath);
        values.put(FILE_SIZE, task.startOffset);

        return values;
    }

    protected BatchDownloadTask buildTask(Cursor cursor) {
        BatchDownloadTask task = null;
        // Columns are read by name, so their order in the schema doesn't matter. The five identity
        // values go to the constructor and the rest are set afterwards. If any read throws, the
        // result is null when the failure comes before construction, or a task holding only the
        // fields read so far.
        try {

            int type = cursor.getInt(cursor.getColumnIndex(TYPE));
            int bookId = cursor.getInt(cursor.getColumnIndex(BOOK_ID));
            String bookName = cursor.getString(cursor.getColumnIndex(BOOK_NAME));
            int chapterId = cursor.getInt(cursor.getColumnIndex(CHAPTER_ID));
            String chapterName = cursor.getString(cursor.getColumnIndex(CHAPTER_NAME));

            task = new BatchDownloadTask(bookId, bookName, chapterId, chapterName, type);

            task.setStatusCode(cursor.getInt(cursor.getColumnIndex(STATUS)));
            task.pendingCount = cursor.getInt(cursor.getColumnIndex(PROGRESS));
            task.abkPath = cursor.getString(cursor.getColumnIndex(MEDIA_FILE_PATH));
            task.audioUrl = cursor.getString(cursor.getColumnIndex(MEDIA_URL));
            task.tokenType = cursor.getString(cursor.getColumnIndex(MEDIA_TOKEN));
            task.tokenPath = cursor.getString(cursor.getColumnIndex(TOKEN_FILE_PATH));
            task.startOffset = cursor.getLong(cursor.getColumnIndex(FILE_SIZE));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return task;
    }

    /**
     * 修改下载表中对应章节的信息
     *
     * @param task
     * @return
     */
    public long updateTask(BatchDownloadTask task) {
        long result = 0;
        if (task == null) return result;
        try {
            // Matches on the (albumId, audioId) pair: albumId 7 and audioId 12 update rows where
            // bookId is '7' and chapterId is '12'. The result is the number of rows changed, which
            // is 0 when none match, when the task is null or when the call throws.
            result = getDataBase().update(getTableName(), toContentValues(task), BOOK_ID + "=? AND " + CHAPTER_ID + "=?", new String[]{String.valueOf(task.albumId), String.valueOf(task.audioId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 删除下载表中对应章节的信息
     *
     * @param task
     * @return
     */
    public long deleteTask(BatchDownloadTask task) {
        long result = 0;
        try {
            // Uses the same key as updateTask. Returns the number of rows removed, or 0 when
            // nothing matches or the call throws.
            result = getDataBase().delete(getTableName(), BOOK_ID + "=? AND " + CHAPTER_ID + "=?", new String[]{String.valueOf(task.albumId), String.valueOf(task.audioId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long updateAllStatus(int status) {
        ContentValues values = new ContentValues();
        values.put(STATUS, status);
        long result = 0;
        try {
            // Sets the status on every row except those whose status equals -1. For example,
            // updateAllStatus(0) leaves the -1 rows untouched and sets all others to 0.
            result = getDataBase().update(getTableName(), values, STATUS + " !=?", new String[]{String.valueOf(-1)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public long deleteAll() {
        long result = 0;
        try {
            // A null where clause removes every row, and the result is the count removed.
            result = getDataBase().delete(getTableName(), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public List<BatchDownloadTask> queryAll() {
        List<BatchDownloadTask> tasks = new ArrayList<BatchDownloadTask>();
        Cursor cursor = null;
        try {
            // Null projection and selection fetch all columns of all rows.
            cursor = getDataBase().query(getTableName(), null, null, null, null, null, null);
            // The null check and moveToFirst cover an empty table, which yields an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // A row whose buildTask fails before construction adds a null entry to the
                    // list.
                    tasks.add(buildTask(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
        } finally {
            // Runs in finally, so the cursor is closed on both the normal and the exception path;
            // the cursor may still be null here.
            Util.close(cursor);
        }
        return tasks;
    }

    @Override
    public String getTableName() {
        return "batchdownload";
    }


}
