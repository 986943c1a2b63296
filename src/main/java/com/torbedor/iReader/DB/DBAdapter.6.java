package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.bookshelf.ui.BookShelfItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import app.bookshelf.model.BookInfo2;
import app.bookshelf.model.ProgressInfo;
import app.cloudsync.BookShelf;
import download2.DownloadInfo2;
import app.download.DownloadManager;

public class DBAdapter extends AbsDBAdapter {

	/**
	 * The Boolean.FALSE branch unboxes to false and never runs. It only keeps a reference to the
	 * Predicate class.
	 */
	public static class KeyValue {
		public KeyValue(String name, String value) {
			this.name = name;
			this.value = value;
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}

		public String name;
		public String value;
	}

	public static int STATIC_KEY_SHELF_ITEM_CLASS = -1;
	public static int STATIC_KEY_SHELF_ITEM_ID = -1;
	public static int STATIC_KEY_SHELF_ITEM_ORDER = -1;
	public static int STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = -1;
	public static int STATIC_KEY_SHELF_ITEM_TYPE = -1;

	private static DBAdapter instance;

	private DatabaseHelper helper;

	public int queryFirstOrder() {
		// Returned when no type 1 or 2 row exists, so an empty shelf still yields a usable order
		// value; a query failure returns -1 instead.
		int order = 1000000;
		Cursor cursor = null;
		try {
			// Only shelf item types 1 and 2 take part in the top-level ordering, and the ascending
			// sort makes the first row the smallest order.
			cursor = rawQuery("select shelfItemOrder from shelfitem where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder",
					null);

			if (cursor.moveToNext()) {
				order = cursor.getInt(0);
			}
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
			order = -1;
		} finally {
			Util.close(cursor);
		}
		return order;
	}

	public int queryLastOrder() {
		// Stays -1 both when the shelf has no type 1 or 2 rows and when the query fails, so
		// callers cannot tell the two apart.
		int order = -1;
		Cursor cursor = null;
		try {
			cursor = rawQuery("select shelfItemOrder from shelfitem where shelfItemType == 1 or shelfItemType == 2 order by shelfItemOrder desc ",
					null);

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

	public BookShelfItem queryShelfItemById(long shelfItemId) {
		BookShelfItem item = null;
		String sql = "select * from shelfitem where shelfItemId==" + shelfItemId;
		Cursor c = null;
		try {
			c = rawQuery(sql, null);
			if (c != null && c.moveToNext()) {
				item = new BookShelfItem();
				// The column indexes are static and looked up only on the first hit, then reused
				// by every later call, so this relies on "select *" always returning the same
				// column layout.
				if (STATIC_KEY_SHELF_ITEM_ID == -1) {
					STATIC_KEY_SHELF_ITEM_ID = c.getColumnIndex("shelfItemId");
		        }
		        if (STATIC_KEY_SHELF_ITEM_TYPE == -1) {
		        	STATIC_KEY_SHELF_ITEM_TYPE = c.getColumnIndex("shelfItemType");
		        }
		        if (STATIC_KEY_SHELF_ITEM_ORDER == -1) {
		        	STATIC_KEY_SHELF_ITEM_ORDER = c.getColumnIndex("shelfItemOrder");
		        }
		        if (STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER == -1) {
		        	STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER = c.getColumnIndex("shelfItemOrderInFolder");
		        }
		        if (STATIC_KEY_SHELF_ITEM_CLASS == -1) {
		        	STATIC_KEY_SHELF_ITEM_CLASS = c.getColumnIndex("shelfItemClass");
		        }
				item.type = c.getInt(STATIC_KEY_SHELF_ITEM_ID);
		        item.type = c.getInt(STATIC_KEY_SHELF_ITEM_TYPE);
		        item.order = c.getInt(STATIC_KEY_SHELF_ITEM_ORDER);
		        item.orderInFolder = c.getInt(STATIC_KEY_SHELF_ITEM_ORDER_IN_FOLDER);
		        item.itemClass = c.getString(STATIC_KEY_SHELF_ITEM_CLASS);
			}
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(c);
		}
		
		return item;
	}
	
	/**
	 * Reports true as soon as any row has this shelfItemId; errors are logged and read as false.
	 */
	public boolean queryShelfItemIsExistById(long shelfItemId) {
		boolean exist = false;
		String sql = "select * from shelfitem where shelfItemId==" + shelfItemId;
		Cursor c = null;
		try {
			c = rawQuery(sql, null);
			if (c != null && c.moveToNext()) {
				exist = true;
			}
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(c);
		}
		return exist;
	}

    public String queryBookListClassById(String path) {
        String bookPath = "";
        Cursor cursor = null;
        try {
            String sql = "select class from booklist where path=?";

            cursor = rawQuery(sql, new String[]{path});
            if (cursor.moveToNext()) {
                bookPath = cursor.getString(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }
        // Returns an empty string, not null, when no booklist row has this path or the query
        // fails.
        return bookPath;
    }
	
	/**
	 * Returns -1 when the item does not exist or the query fails.
	 */
	public int queryShelfOrderInFolderById(long shelfItemId) {
		int order = -1;
		Cursor cursor = null;
		try {
			cursor = rawQuery("select shelfItemOrderInFolder from shelfitem where shelfItemId==" + shelfItemId, null);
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

	/**
	 * The id is appended directly to the QUERY_BOOK_WITH_HOLDER prefix, and only the first row is
	 * turned into a BookInfo2; null when there is no row or the query fails.
	 */
	public BookInfo2 queryBookWithHolder(long shelfItemId) {
		BookInfo2 book = null;
		String sql = QUERY_BOOK_WITH_HOLDER + shelfItemId;
		Cursor cursor = null;
		try {
			cursor = execRawQuery(sql);
			if (cursor.moveToNext()) {
				book = creatHolder(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Util.close(cursor);
		}
		return book;
	}

	public void insertShelfItem(long path, int shelfItemType, int shelfItemOrder,
			int shelfItemInFolder, String shelfItemClass) {
		insertShelfItem(path, 1, shelfItemType, shelfItemOrder, shelfItemInFolder, shelfItemClass);
	}

	public void insertShelfItem(long path, int type, int shelfItemType, int shelfItemOrder,
			int shelfItemInFolder, String shelfItemClass) {
		ContentValues values = new ContentValues();
		values.put("shelfItemId", path);
		values.put("shelfItemType", shelfItemType);
		values.put("shelfItemOrder", shelfItemOrder);
		values.put("shelfItemOrderInFolder", shelfItemInFolder);
		values.put("shelfItemClass", shelfItemClass);
		// The type goes into the spare column item_ext_txt2; the five-argument overload always
		// writes 1 here.
		values.put("item_ext_txt2", type);
		insert("shelfitem", null, values);
	}
	
	/**
	 * Upsert keyed on shelfItemId: it tries an update first and inserts only if no row changed.
	 */
	public void insertUpdateShelfItem(long path, int shelfItemType, int shelfItemOrder,
			int shelfItemInFolder, String shelfItemClass){
		ContentValues values = new ContentValues();
		values.put("shelfItemId", path);
		values.put("shelfItemType", shelfItemType);
		values.put("shelfItemOrder", shelfItemOrder);
		values.put("shelfItemOrderInFolder", shelfItemInFolder);
		values.put("shelfItemClass", shelfItemClass);
		int number = update("shelfitem", values, "shelfItemId=?", new String[]{String.valueOf(path)});
		// The update override returns 0 when it throws, so a failed update also falls through to
		// an insert.
		if(number<=0){
			insert("shelfitem", null, values);
		}
	}

	public int updateShelfOrderInFolder(long itemPath, int shelfItemOrder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrderInFolder", shelfItemOrder);
		return update("shelfitem", values,
				"shelfItemId=" + itemPath, null);
	}
    
    /**
     * Only folder rows (shelfItemType 2) whose class equals the given name get the full-pinyin
     * text in item_ext_txt1.
     */
    public int updateShelfItemFolderQuanPin(String name, String quanpin) {
        ContentValues values = new ContentValues();
        values.put("item_ext_txt1", quanpin);

        return update("shelfitem", values, 
                      "shelfItemClass = ?  and shelfItemType  = ? ", new String[] { name, "2" });
    }
	
	public int updateShelfOrderById(long itemPath, int shelfItemOrder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrder", shelfItemOrder);
		// An item given a top-level order is taken out of any folder ordering, so its in-folder
		// order is reset to -1.
		values.put("shelfItemOrderInFolder", -1);
		return update("shelfitem", values,
				"shelfItemId=" + itemPath, null);
	}
	
	public int updateShelfOrderInFolderById(long itemPath, int shelfItemOrder) {
		ContentValues values = new ContentValues();
		values.put("shelfItemOrderInFolder", shelfItemOrder);
		return update("shelfitem", values,
				"shelfItemId=" + itemPath, null);
	}

	/**
	 * True only if at least one row was removed; errors are logged and give false.
	 */
	public boolean deleteShelfItemBookById(long id) {
		boolean isSuccess = false;
		try {
			int num = delete("shelfitem", "shelfItemId=" + id, null);
			if (num > 0)
				isSuccess = true;
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close((Cursor)null);
		}
		return isSuccess;
	}
	
	// Column indexes of the book-with-holder query, looked up once and cached
	private static int idIndex = -1;
    private static int nameIndex = -1;
    private static int typeIndex = -1;
    private static int coverUseDefIndex = -1;
    private static int coverPathIndex = -1;
    private static int pathIndex = -1;
    
    private static int bookIdIndex = -1;
    
    private static int newChapCountIndex = -1;
    private static int authorIndex = -1;
    private static int readSummaryIndex = -1;
    private static int readPositionIndex = -1;
    private static int readPercentIndex = -1;
    private static int classIndex = -1;
   	private static int shelfItemOrderIndex = -1;
   	private static int  orderInFolderIndex = -1;
   	private static int  downTotalSizeIndex = -1;
   	
	/**
	 * Builds a BookInfo2 from the current cursor row and reads the column indexes cached in the
	 * static fields above; any read error is only printed, and the partly filled holder is still
	 * returned.
	 */
	public BookInfo2 creatHolder( Cursor cursor){
		
		BookInfo2 holder = null; 
		try {
			holder = new BookInfo2(); 
			if(idIndex == -1)
            	idIndex = cursor.getColumnIndex("_id");
            if(nameIndex == -1)
            	nameIndex = cursor
                .getColumnIndex("name");
            if(typeIndex == -1)
            	typeIndex = cursor
                .getColumnIndex("type");
            if(coverUseDefIndex == -1)
            	coverUseDefIndex = cursor
                .getColumnIndex("coverusedef");
            if(coverPathIndex == -1)
            	coverPathIndex = cursor
                .getColumnIndex("coverpath");
            if(pathIndex == -1)
            	pathIndex = cursor
                .getColumnIndex("path");
            if( bookIdIndex == -1 ) 
				bookIdIndex = cursor.getColumnIndex("bookid");
            if(newChapCountIndex  == -1)
            	newChapCountIndex = cursor
                .getColumnIndex("newchapcount");
            if(authorIndex == -1)
            	authorIndex = cursor
                .getColumnIndex("author");
            if(readSummaryIndex == -1)
            	readSummaryIndex = cursor
                .getColumnIndex("readsummary");
            if(readPositionIndex == -1)
            	readPositionIndex = cursor
                .getColumnIndex("readposition");
            if(readPercentIndex == -1)
            	readPercentIndex  = cursor
                .getColumnIndex("readpercent");
            if(classIndex == -1)
            	classIndex  = cursor
                .getColumnIndex("class");
      		if(shelfItemOrderIndex == -1)
      			shelfItemOrderIndex  = cursor.getColumnIndex("shelfItemOrder");
      		if(orderInFolderIndex==-1)
      			orderInFolderIndex = cursor.getColumnIndex("shelfItemOrderInFolder");
      		if(downTotalSizeIndex==-1)
      			downTotalSizeIndex = cursor.getColumnIndex("downtotalsize");
		
            holder.timestamp = cursor.getInt(idIndex);
            holder.bookName = cursor.getString(nameIndex);
            holder.bookType = cursor.getInt(typeIndex);
            holder.hidden = cursor.getInt(coverUseDefIndex) == 0;
            holder.path = cursor.getString(coverPathIndex);      
            holder.uuid = cursor.getString(pathIndex);
            holder.bookId = cursor.getInt(bookIdIndex);
            holder.isTop = false;
            if( cursor.getInt(newChapCountIndex) > 0 ){
            	holder.isTop = true ;
            }          
            holder.author = cursor.getString(authorIndex);
            holder.coverUrl = cursor.getString(readSummaryIndex);
            holder.coverPath = cursor.getString(readPositionIndex);
            holder.localPath = cursor.getString(readPercentIndex);
            holder.lastChapter = cursor.getString(classIndex);
            holder.minSize = cursor.getLong(shelfItemOrderIndex);
            holder.maxSize = cursor.getLong(orderInFolderIndex);
            holder.progressPercent = cursor.getInt(downTotalSizeIndex);
              
  
            // Falls back to a cover path derived from the book type and id when the row has none.
            if( TextUtils.isEmpty( holder.path ) ){
            	holder.path = PATH.getCoverPathName(holder.bookType, holder.bookId);
            }
        } catch (Exception e) {
			e.printStackTrace();
		}
		
		// Download progress is looked up only for rows with a nonzero book id; otherwise an empty
		// ProgressInfo is used.
		if( holder.bookId != 0 ){
			holder.progress = initState (holder.uuid);
		}else{
			holder.progress = new ProgressInfo();
		}
        return holder;
	}
	
    /**
     * Derives progress from the download task registered under this uuid. The uuid must be
     * non-null because its hashCode seeds the ProgressInfo.
     */
    public ProgressInfo initState(String uuid) {

        ProgressInfo pi = new ProgressInfo( uuid.hashCode() );

        DownloadInfo2 binfo = DownloadManager.getInstance().findTask(uuid);
        // With no download task the result keeps only its hash-based identity and the default
        // percent.
        if (binfo == null){
            return pi;
        }
        // Guards against division by zero. For example, currentSize 512 and totalSize 2048 give a
        // percent of 0.25.
        if(binfo.totalSize == 0 ){
        	pi.percent = 0 ;
        }else
        	pi.percent = (float) binfo.currentSize / binfo.totalSize;

        // The task status is stored in the total field.
        pi.total = binfo.status; 
        return pi;
    }
    
    /**
     * True for an empty name or for one of three fixed shelf or category names; any other name
     * counts as a real folder.
     */
    public static boolean isFolderTypeBookShelf(String file) {
        if (TextUtils.isEmpty(file)
                || "\u5168\u90e8\u5206\u7c7b".equals(file)
                || "\u5168\u90e8\u56fe\u4e66".equals(file)
                || "\u4e66\u67b6".equals(file)) {
            return true;
        }
        return false;
    }
	
    public boolean queryShelfItemTableExist(){
    	boolean isExist = false;
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select count(*) from sqlite_master where type == ? and name == ?");

			cursor = rawQuery(sb.toString(), new String[] { "table", "shelfitem" });
			// Stays -1 if the count query returns no row, which reads as "table missing".
			int count = -1;
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			// sqlite_master holds one row per schema object, so a count above zero means the table
			// is present.
			isExist = count > 0;
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return isExist;
	}
    
    public boolean createShelfItem() {
		return execSQL(getSQLCreateShelfItem());
	}
    
    @Override
    public boolean isTBExist(String table) {
		boolean isExist = false;
		Cursor cursor = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("select count(*) from sqlite_master where type == ? and name == ?");

			cursor = rawQuery(sb.toString(), new String[] { "table", table });
			int count = -1;
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			isExist = count > 0;
		} catch (Exception e) {
			LOG.E("SQL", e.getMessage());
		} finally {
			Util.close(cursor);
		}
		return isExist;
	}
    
    /**
     * Swallows any Throwable and returns 0 instead of a row id, so callers never see insert
     * exceptions.
     */
    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
		try {
			return super.insert(table, nullColumnHack, values);
		} catch (Throwable e) {
			if (e != null)
				e.printStackTrace();
		} finally {
			// The finally block runs on success and on failure alike, so the bookshelf cache is
			// invalidated after every write attempt to booklist, shelfitem or extra.
			if ("booklist".equals(table) || "shelfitem".equals(table)
					|| "extra".equals(table)) {
				BookShelf.getInstance().invalidate();
			}
		}
		return 0L;
	}

	/**
	 * Like insert, this never throws. A failure returns 0, the same value as "no row matched".
	 */
	@Override
	public int update(String table, ContentValues values, String whereClause,
			String[] whereArgs) {
		try {
			return super.update(table, values, whereClause, whereArgs);
		} catch (Throwable e) {
			if (e != null)
				e.printStackTrace();
		} finally {
			// Invalidates the bookshelf cache whether or not the update succeeded, for the same
			// three tables as insert.
			if ("booklist".equals(table) || "shelfitem".equals(table)
					|| "extra".equals(table)) {
				BookShelf.getInstance().invalidate();
			}
		}
		return 0;
	}
}
