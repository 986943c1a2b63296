package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.idea.bean.HighLightGroup;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;

import idea.ParagraphIdeaDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DBAdapter extends AbsDBAdapter {

	private static DBAdapter instance = null;
	private static int sCachedValue = -1;
	private static int sCachedIndex = -1;
	private static int sCachedPosition = -1;
	private static int sCachedState = -1;

	/**
	 * 获取书架列表
	 * @param where 
	 * @param orderxx
	 * @param whereArgs
	 */
	public Cursor queryBooks(String where, String orderxx, String[] whereArgs) {
		// The key is returned under the alias "_id" because Android's CursorAdapter requires a
		// column of that name; callers read the key as "_id", not "id".
		String[] selArgsPics = new String[] { 
				// 主键以 "_id" 别名返回
				"id AS _id", "name", "path", "coverpath", "bookid", "coverusedef",
				"type", "downstatus", "downurl", "downtotalsize", "shelfweight",
				"shelfcandel", "shelfhide", "newchapcount", "autoorder",
				"readlasttime", "readpercent", "class", "bookstatus", "author",
				"readsummary", "pinyin",
				"readposition", // 上次阅读位置
				"ext_txt3",
				"ext_int1",
				"isbn"
				};
		String order = orderxx;
		if (order == null)
			order = "readlasttime desc";
		try {
			return query("booklist", selArgsPics, where, whereArgs, null,
					null, order);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * 插入划线
	 * @param highlight
	 */
	public long insertHighLight(BookHighLight highlight) {
		// style acts as a timestamp, and 0 means unset, so it is replaced by the current time.
		// color 0 gets the default -36352.
		highlight.style = highlight.style == 0L ? System
				.currentTimeMillis() : highlight.style;
		highlight.color = highlight.color == 0 ? -36352 : highlight.color;
		long id = -1;
		synchronized (this) {
			 id = insert("highlight", null, toContentValues(highlight));
		}
		// The idea is stored only after the highlight row is inserted, because it needs the new
		// row id as its noteId.
		if(id!=-1&&highlight!=null&&highlight.mIdea!=null){
			highlight.mIdea.noteId = id;
			ParagraphIdeaDao.getInstance().insert(highlight.mIdea);
		}
		return id;
		}

	/**
	 * 更新划线
	 * @param highlight
	 */
	public int updateHighLight(BookHighLight highlight) {
		return updateHighLight(highlight, System.currentTimeMillis());
	}
	public int updateHighLight(BookHighLight highlight, long time) {
		int num = 0;
		// style is always overwritten with the given time, even when it is already set.
		highlight.style = time;
		highlight.color = highlight.color == 0 ? -36352
						: highlight.color;
		try {
			synchronized (this) {
				// The row is matched by highlight.id, so the id must be loaded from the database.
				// An id with no matching row updates nothing and returns 0.
				num = update("highlight", toContentValues(highlight),
						"id=" + highlight.id, null);
			}
			if (highlight.mIdea != null) {
				highlight.mIdea.noteId = highlight.id;
				ParagraphIdeaDao.getInstance().insert(highlight.mIdea);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}
	
	/** 按位置, 更新一个已经存在的划线 */
	public int updateHighLightByPostion(BookHighLight highlight) {
		return updateHighLightByPostion(highlight, true);
	}

	public int updateHighLightByPostion(BookHighLight highlight, boolean updateTime) {
		if (updateTime) {
			highlight.style = System.currentTimeMillis();
		}
		highlight.color = highlight.color == 0 ? -36352 : highlight.color;
		int num = 0;
		try {
			num = update("highlight", toContentValues(highlight), "uniquecheck=?", new String[]{highlight.unique});
			if (highlight.mIdea != null) {
				// The highlight is read again by its unique value because highlight.id may not be
				// set when updating by position. The idea is linked only if that row exists.
				BookHighLight note = queryHighLight(highlight.unique);
				if (note != null) {
					highlight.mIdea.noteId = note.id;
					ParagraphIdeaDao.getInstance().updateIdea(highlight.mIdea);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return num;
	}

	private ContentValues toContentValues(BookHighLight highlight) {
		ContentValues values = new ContentValues();
		values.put("summary", highlight.summary);
		values.put("remark", highlight.remark);
		values.put("style", highlight.style);
		values.put("color", highlight.color);
		values.put("notesType", highlight.notesType);
		values.put("bookid", highlight.bookId);
		values.put("positionstart", highlight.positionS);
		values.put("positionend", highlight.positionE);
		values.put("positionstartL", highlight.positionSL);
		values.put("positionendL", highlight.positionEL);
		values.put("chaptername", highlight.chapterName);
		values.put("startChapterIndex", highlight.startChapterIndex);
		values.put("endChapterIndex", highlight.endChapterIndex);
		values.put("startPercentInChapter", highlight.startPercentInChapter);
		values.put("endPercentInChapter", highlight.endPercentInChapter);
		//创建划线自己的唯一标识
		highlight.unique = highlight.generateHighLightUniqueId();
		values.put("uniquecheck", highlight.unique);
		return values;
	}
	
	public boolean deleteHighLight(long id) {
		// The result reflects only the highlight row. Failures while deleting the linked ideas are
		// ignored.
		boolean flag= delete("highlight", "id=" + id, null) > 0;
		try {
			ParagraphIdeaDao.getInstance().delete("noteid=?", new String[]{String.valueOf(id)});
		} catch (Exception e) {
		}
		return flag;
	}

	public boolean deleteHighLight(String uniqueId){
		// The unique value is resolved to the row id so the linked idea rows are deleted too. It
		// returns false if no row matches.
		BookHighLight highLight=queryHighLight(uniqueId);
		if (highLight!=null) {
			return deleteHighLight(highLight.id);
		}
		return false;
	}
	/** 删除这本书所有的划线 */
	public boolean deleteHighLightByBookId(long bookId) {
		boolean flag= delete("highlight", "bookid=" + bookId, null) > 0;
		try {
			// Ideas are removed by ideaBookId, and any failure does not change the returned flag.
			delete("paragrahIdea", "ideaBookId=" + bookId, null);
		} catch (Exception e) {
		}
		return flag;
	}

	// 删除所有
	public boolean deleteHighLightAll() {
		// Only the highlight table is cleared; paragrahIdea rows are left as they are.
		return delete("highlight", null, null) > 0;
	}

	public Cursor queryHighLights(long bookid) {
		Cursor cursor = null;
		try {
			cursor = query("highlight", null, "bookid=" + bookid, null,
					null, null, null);
		} catch (Exception e) {
		}
		return cursor;
	}

	public BookHighLight queryHighLight(String uniqueId) {
		try {
			Cursor cursor = query("highlight", null, "uniquecheck=?",
					new String[]{String.valueOf(uniqueId)}, null, null, null);
			BookHighLight highLight = null;
			if (cursor.moveToNext()) {
				highLight = new BookHighLight();
				queryHighLight(highLight, cursor);
			}
			return highLight;
		} catch (Exception e) {
		}
		return null;
	}
	
	public BookHighLight queryHighLightByKeyID(long id){
		return queryHighLightByKeyID(id, true);
	}
	
	/**
	 * 	根据id获取Note
	 * @param id
	 * @param needIdea true需要带上段评，false不需要
	 */
	public BookHighLight queryHighLightByKeyID(long id,boolean needIdea) {
		Cursor cursor = null;
		// The idea join is used only when both the table exists and needIdea is true. Otherwise
		// the idea columns are absent, and fromCursor reads from a cursor without them.
		if (isTBExist("paragrahIdea")&&needIdea) {
			cursor = rawQuery("select * from (select * from highlight where id="+id+") a left join paragrahIdea b on a.id=b.noteid", null);
		}else {
			cursor = query("highlight", null, "id=" + id, null,
					null, null, "style DESC");
		}
		BookHighLight highLight = null;
		if (cursor.moveToFirst()) {
			highLight = new BookHighLight();
			queryHighLight(highLight, cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return highLight;
	}

	/**
	 * Returns the noteId of the first highlight at exactly these positions that has an idea, or 0
	 * when there is none.
	 */
	public long queryNoteIdByUnique(String notePositionStart,String notePositionEnd){
		String sql = "select * from (select * from highlight where positionstart = ?"
				+ " and positionend = ?) a left join paragrahIdea b on a.id=b.noteid";
			
		BookHighLight highLight = null;
		Cursor cursor = rawQuery(sql, new String[]{String.valueOf(notePositionStart), String.valueOf(notePositionEnd)});
		if (cursor.moveToFirst()) {
			highLight = new BookHighLight();
			queryHighLight(highLight, cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		if (highLight != null&&highLight.mIdea!=null) {
			return highLight.mIdea.noteId;
		}
		return 0L;		
	}
	public BookHighLight queryHighLightByUnique(int bookId, String uniquecheck) {
		
		// Here highlight.bookid holds the booklist row id, and the bookId argument is
		// booklist.bookid. uniquecheck is compared against bookId + "_" + positionstart +
		// positionend. For example, bookId 12 with positions "a" and "b" gives "12_ab".
		String sql = "select * from highlight x, booklist y  where y.bookid="
				+ bookId + " and x.bookid=y.id and ?"
				+ "||positionstart||positionend=?";
		String[] args = new String[]{bookId + "_", String.valueOf(uniquecheck)};
		Cursor cursor = null;
		if (isTBExist("paragrahIdea")) {
			// The paragraph idea join is a left join, so a highlight without an idea is still
			// returned, just with null idea columns.
			sql = "select * from (" + sql + ")  a left join paragrahIdea b  on a.id=b.noteid";
			cursor = rawQuery(sql, args);
		}else {
			cursor = rawQuery(sql, args);
		}
		BookHighLight highLight = null;
		if (cursor.moveToFirst()) {
			highLight = new BookHighLight();
			queryHighLight(highLight, cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
		return highLight;
	}

	/**
	 * Builds an IN list from the ids. For example, {3,7,9} gives "id in (3,7,9)".
	 */
	public Cursor queryHighLightByKeyIds(long[] ids) {
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("(");
		boolean first = true;
		for (int i = 0; i < ids.length; i++) {
			if (first) {
				first = false;
			} else {
				strBuilder.append(",");
			}
			strBuilder.append(ids[i]);
		}
		strBuilder.append(")");
		return query("highlight", null, "id in " + strBuilder.toString(),
				null, null, null, null);
	}

	/**
	 * ids must already be a comma-separated list such as "3,7,9", because it is inserted into the
	 * IN clause as is. An empty or null value returns an empty list without querying.
	 */
	public List<BookHighLight> queryHighLightByKeyIds(String ids){
		List<BookHighLight> highLightlist=new ArrayList<BookHighLight>();
		if (StringUtil.isEmpty(ids)) {
			return highLightlist;
		}
		
		Cursor cursor=null;
		try {
			StringBuilder strBuilder = new StringBuilder();
			strBuilder.append("(");
			strBuilder.append(ids);
			strBuilder.append(")");
			cursor= query("highlight", null, "id in " + strBuilder.toString(),
					null, null, null, null);
			while (cursor.moveToNext()) {
				BookHighLight highLight= new BookHighLight();
				queryHighLight(highLight, cursor);
				highLightlist.add(highLight);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		
		return highLightlist;
	}
	
	/**
	 * 获取书籍关联的笔记
	 * @param bookId
	 * @param notePositionStart
	 * @param notePositionEnd
	 */
	public ArrayList<BookHighLight> queryHighLightNoteList(long bookId, String notePositionStart, String notePositionEnd){
		StringBuilder strBuilderSelection = new StringBuilder();
		strBuilderSelection.append(" where bookid=").append(bookId);
		strBuilderSelection.append(" and positionstart = ?");
		strBuilderSelection.append(" and positionend = ?");
		// Only notesType 2 and 3 rows are returned.
		strBuilderSelection.append(" and notesType in (2,3)");
		return queryHighLightsList(strBuilderSelection.toString(), null,
				new String[]{String.valueOf(notePositionStart), String.valueOf(notePositionEnd)});
	}
	
	/**
	 * 删除划线
	 * @param bookId
	 * @param notePositionStart
	 * @param notePositionEnd
	 */
	public boolean deleteHighLight(long bookId, String notePositionStart, String notePositionEnd){
		StringBuilder strBuilderSelection = new StringBuilder();
		strBuilderSelection.append("bookid=").append(bookId);
		strBuilderSelection.append(" and positionstart = ?");
		strBuilderSelection.append(" and positionend = ?");
		boolean flag= delete("highlight", strBuilderSelection.toString(), new String[]{notePositionStart, notePositionEnd}) > 0;
		return flag;
	}
	
	/**
	 * 获取一本书的所有划线
	 * @param bookId
	 */
	public ArrayList<BookHighLight> queryHighLightsList(long bookId) {
		return queryHighLightsList(" where bookid=" + bookId, null);
	}
	
	public ArrayList<BookHighLight> queryHighLightsList(
			long bookId, boolean onlyQueryNote, int chapterId, int paragraphId) {
		StringBuilder strBuilderSelection = new StringBuilder();
		strBuilderSelection.append(" where bookid=" + bookId);
		if (onlyQueryNote) {
			// In SQL, a NULL remark also fails this test, so only rows with a non-empty remark are
			// kept.
			strBuilderSelection.append(" and remark!=\"\"");
		}
		// This second clause comes after the join, so it filters on the idea table's chapterId and
		// paragraphId. It is dropped when the idea table does not exist.
		return queryHighLightsList(
				strBuilderSelection.toString(),
				" where chapterId=" + chapterId + " and paragraphId="
						+ String.valueOf(paragraphId));
	}

	public ArrayList<BookHighLight> queryHighLightsList(String selection, String idSel) {
		return queryHighLightsList(selection, idSel, null);
	}

	/**
	 * An empty selection or idSel becomes "", which means no filter, so every highlight is
	 * returned. selection must start with " where" when it is given.
	 */
	private ArrayList<BookHighLight> queryHighLightsList(String selection, String idSel, String[] selectionArgs) {
		if (TextUtils.isEmpty(selection)) {
			selection = "";
		}
		if (TextUtils.isEmpty(idSel)) {
			idSel = "";
		}
		ArrayList<BookHighLight> noteList = new ArrayList<BookHighLight>();
		Cursor cursor = null;
		try {
			if (isTBExist("paragrahIdea")) {
				cursor = rawQuery("select * from (select * from highlight "
						+ selection
						+ ") a left join paragrahIdea b on a.id=b.noteid"+ idSel, selectionArgs);
			} else {
				cursor = rawQuery(
						"select * from highlight " + selection, selectionArgs);
			}
			while (cursor.moveToNext()) {
				BookHighLight highLight = new BookHighLight();
				queryHighLight(highLight, cursor);
				noteList.add(highLight);
			}	
		} catch (Throwable t) {
			t.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return noteList;
	}
	/**
	 * 获取所有未挂在章节上的划线
	 * @param bookid
	 */
	public ArrayList<BookHighLight> queryOldHighLightList(long bookid) {
		Cursor cursor = null;
		ArrayList<BookHighLight> noteOldList = null;
		try {
			StringBuilder strBuilderSelection = new StringBuilder();
			strBuilderSelection.append(" where bookid=" + bookid);
			if (isTBExist("paragrahIdea")) {
				cursor = rawQuery("select * from (select * from highlight "
						+ strBuilderSelection
						+ ") a left join paragrahIdea b on a.id=b.noteid where chapterId is null or chapterId=0 order by chapterId,paragraphId", null);
			} else {
				cursor = rawQuery(
						"select * from highlight " + strBuilderSelection, null);
			}
			noteOldList = new ArrayList<BookHighLight>();
			BookHighLight tmpNote = null;
			while (cursor.moveToNext()) {
				tmpNote = new BookHighLight();
				queryHighLight(tmpNote, cursor);
				noteOldList.add(tmpNote);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			Util.close(cursor);
		}
		// Returns null only if the query throws before the list is created.
		return noteOldList;
	}
	
	/**
	 * 获取nav
	 * key： chapterId
	 * key：paragraphIndex
	 * @param bookId
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer, HashMap<Double, HighLightGroup>> queryHighLightMap(long bookId) {
		HashMap<Integer, HashMap<Double, HighLightGroup>> map = null;
		Cursor cursor = null;
		try {
			StringBuilder strBuilderSelection = new StringBuilder();
			strBuilderSelection.append(" where bookid=" + bookId);
			new ArrayList<BookHighLight>();
			if (isTBExist("paragrahIdea")) {
				cursor = rawQuery("select * from (select * from highlight "
						+ strBuilderSelection
						+ ") a left join paragrahIdea b on a.id=b.noteid where chapterId !=0 " +
								" order by chapterId,paragraphId", null);
			} else {
				return null;
			}
			map = new HashMap<Integer, HashMap<Double, HighLightGroup>>();
			int nowChapterId = -1;
			double nowparagraphIndex = 0;
			HashMap<Double,HighLightGroup> nowChapterHashMap = null;
			HighLightGroup nowParagraphGroup = null;
			while (cursor.moveToNext()) {
				BookHighLight highLight = new BookHighLight();
				queryHighLight(highLight, cursor);
				// 有段评，并且chapterId不为0 采加入数据
				if (highLight.mIdea != null && highLight.mIdea.chapterId != 0) {
					if (nowChapterId != highLight.mIdea.chapterId ) {
						nowChapterId = highLight.mIdea.chapterId;
						 nowChapterHashMap = new HashMap<Double, HighLightGroup>();
						map.put(nowChapterId, nowChapterHashMap);
					}
					if (nowparagraphIndex != highLight.mIdea.paragraphId) {
						nowparagraphIndex = highLight.mIdea.paragraphId;
						nowParagraphGroup = new HighLightGroup();
						nowChapterHashMap.put(nowparagraphIndex, nowParagraphGroup);
					}
					// The paragraph index starts at 0, so a first row whose paragraphId is 0 never
					// triggers the change branch above. This check creates its group.
					if (nowParagraphGroup == null) {
						nowParagraphGroup = new HighLightGroup();
						nowChapterHashMap.put(highLight.mIdea.paragraphId, nowParagraphGroup);
					}
					nowParagraphGroup.addHighLight(highLight);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally {
			Util.close(cursor);
		}
		return map;
	}
	
	/**
	 * Columns are read by name, so the same method works on plain highlight rows and on rows
	 * joined with paragrahIdea. The idea fields come from the same cursor row.
	 */
	public void queryHighLight(BookHighLight highLight, Cursor cursor) {
		highLight.id = cursor.getLong(cursor.getColumnIndex("id"));
		highLight.bookId = cursor.getInt(cursor.getColumnIndex("bookid"));
		highLight.style = cursor.getLong(cursor.getColumnIndex("style"));
		highLight.color = cursor.getInt(cursor.getColumnIndex("color"));
		highLight.notesType = cursor.getInt(cursor.getColumnIndex("notesType"));
		highLight.positionSL = cursor.getLong(cursor.getColumnIndex("positionstartL"));
		highLight.positionEL = cursor.getLong(cursor.getColumnIndex("positionendL"));
		
		highLight.summary = cursor.getString(cursor
				.getColumnIndex("summary"));
		highLight.remark = cursor.getString(cursor
				.getColumnIndex("remark"));
		highLight.positionS = cursor.getString(cursor
				.getColumnIndex("positionstart"));
		highLight.positionE = cursor.getString(cursor
				.getColumnIndex("positionend"));
		highLight.unique=cursor.getString(cursor.getColumnIndex("uniquecheck"));
		highLight.chapterName = cursor.getString(cursor
				.getColumnIndex("chaptername"));
		highLight.startChapterIndex = cursor.getInt(cursor.getColumnIndex("startChapterIndex"));
		highLight.endChapterIndex = cursor.getInt(cursor.getColumnIndex("endChapterIndex"));
		highLight.startPercentInChapter = cursor.getFloat(cursor.getColumnIndex("startPercentInChapter"));
		highLight.endPercentInChapter = cursor.getFloat(cursor.getColumnIndex("endPercentInChapter"));
		// A stored 0 means the field was never set, so reads and writes agree on the same
		// defaults.
		if (highLight.style == 0) {
			highLight.style = System.currentTimeMillis(); // 如果数据库没使用该字段，则用当前时间赋值
		}
		if (highLight.color==0) {
			highLight.color = -36352; // 如果数据库没使用该字段，则用默认颜色赋值
		}
		ParagraphIdeaDao dao = ParagraphIdeaDao.getInstance();
		highLight.mIdea = dao.fromCursor(cursor);
	}

	/** 建表SQL 下载列表 */
	public static String getSQLCreateDownloadList() {
		// Null entries are skipped, and a comma is added after every entry except the last index.
		List<DBAdapter.KeyValue> list = new ArrayList<DBAdapter.KeyValue>();
		list.add(new DBAdapter.KeyValue("_id", "integer primary key autoincrement")); 	// 返回行号自增主码
		list.add(new DBAdapter.KeyValue("type", "integer")); 				// 文档类型
		// path is UNIQUE, so inserting a second row with the same path fails.
		list.add(new DBAdapter.KeyValue("path", "text UNIQUE"));			// 文件路径 path无法重复
		list.add(new DBAdapter.KeyValue("name", "text")); 					// 文件名
		list.add(new DBAdapter.KeyValue("url", "text")); 					// 下载地址
		list.add(new DBAdapter.KeyValue("image_url", "text")); 				// 图片地址
		list.add(new DBAdapter.KeyValue("file_size", "integer")); 			// 文件大小
		list.add(new DBAdapter.KeyValue("status", "integer")); 				// 下载状态
		list.add(new DBAdapter.KeyValue("size_str", "text")); 				// 文件大小(字串)
		
		StringBuilder strTable = new StringBuilder();
		strTable.append("create table if not exists ").append("download").append(" (");
		int size = list.size();
		for (int i = 0; i < size; ++i) {
			DBAdapter.KeyValue value = list.get(i);
			if (value == null)
				continue;
			strTable.append(value.name).append(" ").append(value.value);
			if (i != (size - 1))
				strTable.append(",");
		}
		strTable.append(");");
		return strTable.toString();
	}
	
	public boolean deleteDownload(String path) {
		return delete("download", "path =?", new String[]{path}) > 0;
	}
	
	public Cursor queryDownload(String selection, String sort) {
		// Without a sort order, rows come back in insertion order by _id.
		if (sort == null)
			sort = "_id";
		return query("download", 
				new String[]{"_id", "type", "path", "name", "url", "image_url", "file_size", "status", "size_str"}, 
				selection, null, null, null, sort);
	}

	/** 建表SQL 批量下载 */
	public static String getSQLCreateBatchDownloadList() {
		List<DBAdapter.KeyValue> list = new ArrayList<DBAdapter.KeyValue>();
		list.add(new DBAdapter.KeyValue("id", "integer primary key autoincrement")); 	    // 返回行号自增主码
		list.add(new DBAdapter.KeyValue("type", "integer")); 				// 文档类型
		list.add(new DBAdapter.KeyValue("bookId", "integer"));			// 文档id
		list.add(new DBAdapter.KeyValue("bookName", "text")); 					// 文档名称
		list.add(new DBAdapter.KeyValue("chapterId", "integer")); 					// 章节id
		list.add(new DBAdapter.KeyValue("chapterName", "text")); 					// 章节名称
		list.add(new DBAdapter.KeyValue("status", "integer")); 					    // 下载状态
		list.add(new DBAdapter.KeyValue("progress", "integer")); 					// 下载进度
		list.add(new DBAdapter.KeyValue("mediaFilePath", "text")); 				// 已下载文件路径
		list.add(new DBAdapter.KeyValue("mediaUrl", "text")); 		 		// 下载地址
		list.add(new DBAdapter.KeyValue("mediaToken", "text")); 		 	// 下载token
		list.add(new DBAdapter.KeyValue("tokenFilePath", "text")); 		 	// 下载token文件保存路径
		list.add(new DBAdapter.KeyValue("fileSize", "integer")); 		 				// 文件大小
		
		StringBuilder strTable = new StringBuilder();
		strTable.append("create table if not exists ").append("batchdownload").append(" (");
		int size = list.size();
		for (int i = 0; i < size; ++i) {
			DBAdapter.KeyValue value = list.get(i);
			if (value == null) {
				continue;
			}
			strTable.append(value.name).append(" ").append(value.value);
			if (i != (size - 1)) {
				strTable.append(",");
			}
		}
		strTable.append(");");
		return strTable.toString();
	}
	
	public boolean deleteBatchDownload(int bookId, int chapterId) {
		// Both bookId and chapterId must match, so only one chapter's entry is removed.
		return delete("batchdownload", "bookId =? AND chapterId = ?", new String[]{String.valueOf(bookId), String.valueOf(chapterId)}) > 0;
	}

	public static class KeyValue {
		public String name = null;
		public String value = null;

		public KeyValue(String name, String value) {
			this.name = name;
			this.value = value;
			if (Boolean.FALSE) {
				System.out.println(Predicate.class);
			}
		}
	}
	
	public static String getSQLCreateHistoryList() {
		List<DBAdapter.KeyValue> list = new ArrayList<DBAdapter.KeyValue>();
		list.add(new DBAdapter.KeyValue("_id", "integer primary key autoincrement")); 	// 返回行号自增主码
		list.add(new DBAdapter.KeyValue("info", "text"));
		
		StringBuilder strTable = new StringBuilder();
		strTable.append("create table if not exists ").append("history").append(" (");
		int size = list.size();
		for (int i = 0; i < size; ++i) {
			DBAdapter.KeyValue value = list.get(i);
			if (value == null)
				continue;
			strTable.append(value.name).append(" ").append(value.value);
			if (i != (size - 1))
				strTable.append(",");
		}
		strTable.append(");");
		return strTable.toString();
	}
}
