/*
 * Stores download records in a SQLite table with one row per unique file path, and rebuilds them
 * into FileDownload objects. DbSession owns the SQLiteDatabase, which it opens through
 * DatabaseHelper, and every read and write goes through it. Only loadAll opens the database, so
 * saveDownload and updateDownload write nothing until loadAll has run, or after close2.
 * saveDownload checks downloadStatusMap, which upsert fills, and skips any write whose status
 * matches the last one written for that path. readRecord turns a row back into a FileDownload by
 * parsing the Base and Ext JSON columns and then applying the plain columns on top.
 */
package com.torbedor.iReader.fileDownload;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.StringUtil;
import download2.DownloadInfo2;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 下载状态 操作类
 * 
 */
public class DownloadDatabase{
  
  /**
   * Also passed to SQLiteOpenHelper as the database file name, so the file and the table share
   * this name.
   */
  protected static final String TABLE_NAME = "TBFileDownload";
  /**
   * Passed to SQLiteOpenHelper; raising it triggers onUpgrade, which leaves the schema as it is.
   */
  protected static final int DB_VERSION    = 1;         // 数据库版本
  
  // column name 
  private static final String COLUMN_ID  = "id";
  private static final String COLUMN_ROW_ID     = "_id";
  /**
   * The UNIQUE column that identifies a row; upsert, deleteByPath and findByPath all match on it.
   */
  private static final String COLUMN_FILE_PATH  = "FilePath";
  
  /**
   * Holds the JSON from DownloadTask.toJsonString; readRecord parses it with
   * DownloadTask.fromJson, so a row whose Base is not valid JSON cannot be read back.
   */
  private static final String COLUMN_BASE         = "Base";
  /**
   * JSON of the task's extras, or an empty string when it has none; readRecord treats empty as an
   * empty JSON object.
   */
  private static final String COLUMN_EXT          = "Ext";
  private static final String COLUMN_STATUS       = "DownloadStatus";
  private static final String COLUMN_FILE_NAME    = "DownloadFileName";
  private static final String COLUMN_FILE_SIZE    = "DownloadFileSize";
  private static final String COLUMN_URL          = "DownloadURL";
  /**
   * Stored as 1 for true and 0 for anything else.
   */
  private static final String COLUMN_AUTO_STATUS  = "AutoStatus";
  /**
   * Holds the task timestamp, written as a long and read back as text for Long.parseLong.
   */
  private static final String COLUMN_EXT2         = "Ext2";
  private static final String COLUMN_EXT3         = "Ext3";
  private static final String COLUMN_EXT4         = "Ext4";
  private static final String COLUMN_EXT5         = "Ext5";
  private static final String COLUMN_EXT6         = "Ext6";

  // download status
  private LinkedHashMap<String, Integer> downloadStatusMap = new LinkedHashMap<String, Integer>();
  
  /**
   * Created once in the constructor and never replaced; every query and write goes through this
   * session.
   */
  private DbSession database;
  
  /**
   * The database is not opened here; the first loadAll opens it.
   */
  protected DownloadDatabase() 
  {
    database = new DbSession();
  }
  
  /**
   * DBHelper
   * 
   */
  private class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Uses the application context, so the helper holds no Activity.
     */
    DatabaseHelper() { 
      super(IreaderApplication.getInstance(), TABLE_NAME, null, DB_VERSION);
    }
    
    /** create table **/
    @Override
    public void onCreate(SQLiteDatabase db) {
      // Runs only when the database file is first created; the "if not exists" in createTableSql
      // keeps it harmless if the table already exists.
      db.execSQL(createTableSql());  
    }
    
    /**
     * Left empty, so a version bump keeps the existing schema and rows unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
      // 数据库版本更新 不删除原有数据表
    }

    /**
     * Overridden empty so that a file with a higher version still opens with its data, instead of
     * the default SQLiteOpenHelper behaviour of throwing.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) 
    {
    }
  }
  

  /**
   * Skips the write when the status cached for this path equals the task's current status. For
   * example, a second call while the status is still 1 returns at once, while a change to 4 goes
   * through upsert. Null input does nothing.
   */
  public synchronized void saveDownload(FileDownload download) {
    if (download != null) 
    {
      String path = download.mFileProperty.info.filePath;
      if(downloadStatusMap.containsKey(path) && 
         downloadStatusMap.get(path) == download.mFileProperty.info.status)
      {
        // download status not change, do not store database
        return ; 
      }
    
      // update or insert to database; the status is cached once the write succeeds
      database.upsert(download);
    }
  }
  
  /**
   * Closes the session's connection if it is open; a later loadAll reopens it through
   * DbSession.open.
   */
  public synchronized void close2() {
    if (database != null && database.isOpen())
    {
      database.close3();
    }
  }
  
  /**
   * Writes without the status check that saveDownload does; upsert still refreshes the cached
   * status.
   */
  protected synchronized void updateDownload(FileDownload download) {
    if (download != null && database != null) 
    {
      database.upsert(download);
    }
  }
  
  /**
   * Deletes the row whose FilePath equals path and returns true only if a row was removed; an
   * empty or null path returns false without touching the database.
   */
  protected final synchronized boolean isDownloaded(String path) 
  {
    if (StringUtil.isEmptyNull(path) || database == null) 
    {
      return false;
    }
    else 
    {
      return database.deleteByPath(path);
    }
  }
  
  /**
   * Opens the database, then adds each readable row to map under getPath(). Rows that readRecord
   * cannot parse are skipped, and an existing key in map is overwritten. Any error is printed, and
   * the rows read before it stay in map.
   */
  protected synchronized void loadAll(LinkedHashMap<String, FileDownload> map) {    
    Cursor cursor = null;
    try 
    {
      database.open();
      cursor = database.queryAll();
      // queryAll returns null when the open failed, which leaves map unchanged.
      if (cursor == null) return ;
      
      while(cursor.moveToNext())
      {
        FileDownload entry = readRecord(cursor);
        if (entry != null)
        {
          map.put(entry.mFileProperty.getPath(), entry);
        }
      }
    }
    catch(Throwable e) {
      e.printStackTrace();
    }
    finally {
      // Runs in finally so the cursor is released even when reading a row throws.
      if (cursor != null && !cursor.isClosed()){
        cursor.close();
      }
    }
  }
  
  // read FileDownload object from cursor
  private final FileDownload readRecord(Cursor cursor) 
  {
    // Any exception, such as malformed Base JSON or a non-numeric timestamp, yields null instead
    // of a partial record.
    try
    {
      String base = cursor.getString(cursor.getColumnIndex(COLUMN_BASE));
      String ext = cursor.getString(cursor.getColumnIndex(COLUMN_EXT));
      // Only the stored value 1 counts as true.
      boolean autoStatus = (cursor.getInt(cursor.getColumnIndex(COLUMN_AUTO_STATUS)) == 1);
      String timestampStr = cursor.getString(cursor.getColumnIndex(COLUMN_EXT2));
      
      JSONObject baseObj = new JSONObject(base);
      DownloadTask property = DownloadTask.fromJson(baseObj);
      property.autoStatus = autoStatus;
      
      JSONObject extJson;
      if (StringUtil.isEmpty(ext))
      {
        extJson = new JSONObject();
      }
      else
      {
        extJson = new JSONObject(ext); 
      }
      
      String fileName = cursor.getString(cursor.getColumnIndex(COLUMN_FILE_NAME));
      String url = cursor.getString(cursor.getColumnIndex(COLUMN_URL));
      int fileSize = cursor.getInt(cursor.getColumnIndex(COLUMN_FILE_SIZE));
      int status = cursor.getInt(cursor.getColumnIndex(COLUMN_STATUS));
      String path = cursor.getString(cursor.getColumnIndex(COLUMN_FILE_PATH));
      
      // Rows without a stored path get one derived from the file name through FileDownloadConfig.
      if(StringUtil.isEmpty(path))
      {
        path = FileDownloadConfig.getDownloadFullPath(fileName);
      }
      
      DownloadExtras extras = DownloadExtras.fromJson(extJson);
      // Built from the row's path, URL and size, plus the resumable flag parsed from Base.
      DownloadInfo2 downloadInfo = new DownloadInfo2(path, url, fileSize, property.resumable, true);
      // a download that was running when stored is restored as status 2
      downloadInfo.status = status == 1 ? 2 : status;
  
      property.setInfo(downloadInfo);
      property.fileName = fileName;
      property.url = url;
      property.extras = extras;
      
      // Defaults to the load time when Ext2 is null or empty; otherwise the stored text must parse
      // as a long, or the whole record is dropped.
      long timestamp = System.currentTimeMillis();
      if (timestampStr != null && !timestampStr.equals(""))
      {
        timestamp = Long.parseLong(timestampStr);
      }
      property.timestamp = timestamp;
      return new FileDownload(property);
      
      }
      catch(Exception e)
      {
    }
    return null;
  }

  /**
   * Wraps the SQLiteDatabase and its DatabaseHelper. The public methods lock on the session, while
   * the private query and write helpers are called from the outer class's synchronized methods.
   */
  private class DbSession {
    private SQLiteDatabase db;
    private DatabaseHelper openHelper;

    /**
     * Creates the helper lazily and reopens the connection only if it is missing or closed, so
     * repeated calls are cheap; failures are printed and the session stays unopened.
     */
    public synchronized void open() {
      if (openHelper == null) {
        openHelper = new DatabaseHelper();
      }
      try {
        if (db == null || !db.isOpen()) {
          db = openHelper.getWritableDatabase();
        }
        ensureOpen();
      } catch (Throwable e) {
        e.printStackTrace();
      }
    }

    public synchronized void ensureOpen() {
      if (!isOpen()) {
        open();
      }
    }

    /**
     * Keeps db and openHelper in place, so a later open() reuses the helper.
     */
    public synchronized void close3() {
      if (isOpen()) {
        db.close();
      }
    }


    public synchronized boolean isOpen() {
      return db != null && db.isOpen();
    }



    // query table all data
    private Cursor queryAll()
    {
      // Returns every row with all columns, or null when the database is closed; the caller owns
      // the cursor and must close it.
      if(isOpen())
      {
        return db.rawQuery("select * from " + TABLE_NAME, null);
      }
      return null;
    }
    
    // delete record by path
    private boolean  deleteByPath(String path)
    {
      try
      {
        if(db != null && db.isOpen())
        {
          // The path is bound as an argument rather than placed into the SQL text; SQLite errors
          // come back as false, the same as when no row matches.
          int result = db.delete(TABLE_NAME, COLUMN_FILE_PATH + " =?", new String[] {path});
          if(result > 0)
          {
            return true;
          }
        }
        
      }
      catch(SQLiteException e)
      {
        return false;
      }      
      return false;
    }
    
     
    // update or insert one record
    private void  upsert(FileDownload download)
    {
      // Does nothing when the database is not open and swallows any exception, so callers cannot
      // tell whether the row was written.
      try
      {
        if(!isOpen())
        {
          return ;
        }
        
        if(download != null) 
        {
          ContentValues cv = new ContentValues();
          String base = download.mFileProperty.toJsonString();
          String ext = "";
          if (download.mFileProperty.extras != null)
          {
            ext = download.mFileProperty.extras.toJson().toString();
          }
          int status = download.mFileProperty.info.status;
          String fileName =  download.mFileProperty.fileName;
          int totalSize =  download.mFileProperty.info.totalSize;
          String url = download.mFileProperty.url;
          boolean autoStatus = download.mFileProperty.autoStatus;
          long timestamp = download.mFileProperty.timestamp;
          // The row key comes from mDownloadInfo, while the status cache below is keyed by
          // mFileProperty.info.filePath.
          String downloadFilePath = download.mDownloadInfo.filePath;
          
          // findByPath decides whether a row exists by reading the record back, so a row that
          // readRecord cannot parse counts as absent and the insert branch runs for it.
          if(!exists(downloadFilePath))
          {      
            //insert
            cv.put(COLUMN_FILE_PATH, downloadFilePath);
            cv.put(COLUMN_BASE, base);
            cv.put(COLUMN_EXT, ext);
            cv.put(COLUMN_AUTO_STATUS, autoStatus ? 1 : 0);
            // The timestamp is a long put into a text column; readRecord parses it back with
            // Long.parseLong.
            cv.put(COLUMN_EXT2, timestamp);
            cv.put(COLUMN_FILE_NAME, fileName);
            cv.put(COLUMN_STATUS, status);
            cv.put(COLUMN_FILE_SIZE, totalSize);
            cv.put(COLUMN_URL, url);
            db.insert(TABLE_NAME, null, cv);
          }
          else
          {  
            // update
            cv.put(COLUMN_EXT, ext);
            cv.put(COLUMN_AUTO_STATUS, autoStatus ? 1 : 0);
            cv.put(COLUMN_STATUS, status);
            cv.put(COLUMN_FILE_SIZE, totalSize);
            // Only Ext, AutoStatus, status and size change on update; Base, file name, URL and the
            // Ext2 timestamp keep their inserted values.
            db.update(TABLE_NAME, cv, COLUMN_FILE_PATH + "= ?", new String[] {downloadFilePath});
          }
          // Cached after either branch, whatever insert or update returned, so saveDownload
          // compares against this value next time.
          downloadStatusMap.put(download.mFileProperty.info.filePath, status);
        }
      }
      catch (Exception e) 
      {
      }
      
    }
    
    
    private boolean exists(String path) 
    {
      return findByPath(path) != null;
    }

    
    // find row by path
    private  FileDownload findByPath(String path) 
    {
      // Returns null when the database is closed or no row matches; otherwise the first match is
      // decoded through readRecord.
      if (!isOpen() ) { return null; }
      
      Cursor cursor = null;
      try
      {
        String selection = COLUMN_FILE_PATH + "=?";
        cursor = db.query(TABLE_NAME, null, selection, new String[] {path}, null, null, null);
        if (cursor.moveToFirst()) 
        {
          return readRecord(cursor);
        }
      }
      catch (SQLException e) 
      {
      } 
      finally 
      {
        if (cursor != null) 
        {
          cursor.close();
        }
      }
      return null;
    }
      
  }
  
  /**
   * the public static create table sql
   */
  public static final String createTableSql()
  {
    // This order is the table's column order; id is the autoincrement key, and FilePath carries
    // the UNIQUE constraint that the path lookups rely on.
    ArrayList<ColumnDef> columns  = new ArrayList<ColumnDef>();
    columns.add(new ColumnDef(COLUMN_ID, "integer primary key autoincrement"));
    columns.add(new ColumnDef(COLUMN_FILE_PATH, "text UNIQUE"));
    columns.add(new ColumnDef(COLUMN_BASE, "text"));
    columns.add(new ColumnDef(COLUMN_EXT, "text"));
    columns.add(new ColumnDef(COLUMN_STATUS, "integer"));
    columns.add(new ColumnDef(COLUMN_FILE_NAME, "text"));
    columns.add(new ColumnDef(COLUMN_FILE_SIZE, "integer"));
    columns.add(new ColumnDef(COLUMN_URL, "text"));
    columns.add(new ColumnDef(COLUMN_AUTO_STATUS, "integer"));
    columns.add(new ColumnDef(COLUMN_EXT2, "text"));
    columns.add(new ColumnDef(COLUMN_EXT3, "text"));
    columns.add(new ColumnDef(COLUMN_EXT4, "text"));
    columns.add(new ColumnDef(COLUMN_EXT5, "text"));
    columns.add(new ColumnDef(COLUMN_EXT6, "text"));
    
    StringBuilder sql = new StringBuilder();
    sql.append("create table if not exists ");
    sql.append(TABLE_NAME);
    sql.append(" (");
    
    int size = columns.size();
    // A comma goes after every entry except the one at the last index, so with these 14 columns
    // the text ends "...Ext6 text);".
    for (int i = 0; i < size; i++)
    {
      ColumnDef def = columns.get(i);
      if (def != null)
      {
        sql.append(def.name);
        sql.append(" ");
        sql.append(def.type);
        if (i != size - 1)
        {
          sql.append(",");
        }
      }
    }
    sql.append(");");
    return sql.toString();
  }
  
  /**
   * A name and SQL type pair, used only to build the create statement.
   */
  private static final class ColumnDef
  {
    public String name;
    public String type;
    
    public ColumnDef(String name, String type)
    {
      this.name = name;
      this.type = type;
    }
  }
  
}
