/*
 * Keeps PercentIdea beans, ideas placed by book, chapter and a percent position, in the
 * percentIdea table of the shared DBAdapter. Writes identify a row by the uniquecheck text column,
 * declared UNIQUE: updateIdea and deleteByUnique match on it, so BaseDao.insert updates or inserts
 * by that value. toContentValues and fromCursor hold the column mapping, the list queries build
 * SQL strings and share queryList, and countPercentsByBook folds a book's rows into per-chapter,
 * per-percent counters. Numeric ids are concatenated into the SQL while string keys go as bound
 * arguments.
 */
package idea;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.bean.IdeaCounter;
import com.torbedor.iReader.idea.bean.PercentIdea;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 精确到百分比的想法
 */
public class PercentIdeaDao extends BaseDao<PercentIdea> {
	@Override
	public long delete(PercentIdea bean) {
		return deleteByUnique(bean);
	}
	
	@Override
	public PercentIdea getBean(Cursor cursor) {
		return fromCursor(cursor);
	}
	
	@Override
	public ContentValues getContentValue(PercentIdea bean) {
		return toContentValues(bean);
	}
	
	@Override
	public long update(PercentIdea bean) {
		return updateIdea(bean);
	}
	
	public static final String TABLE_NAME = "percentIdea";// part间想法表
	//=====key====
	public static final String KEY_BOOK_ID = "bookId";
	public static final String KEY_CHAPTER_ID = "chapterId";
	public static final String KEY_CHAPTER_NAME = "chapterName";
	public static final String KEY_REMARK = "remark"; //笔记内容
	public static final String KEY_POSITION_START = "positionS";
	public static final String KEY_POSITION_END = "positionE";
	public static final String KEY_SUMMARY = "summary"; //选中的文字内容
	public static final String KEY_UNIQUE_CHECK = "uniquecheck";
	public static final String KEY_MARK_TIME = "markTime";
	public static final String KEY_PERCENT = "percent";
	public static final String KEY_EXT1 = "ext1";
	public static final String KEY_EXT2 = "ext2";
	public static final String KEY_EXT3 = "ext3";
	
	/**
	 * Created once at class load; getInstance() just hands it out.
	 */
	private static PercentIdeaDao INSTANCE = new PercentIdeaDao();
	
	public static PercentIdeaDao getInstance() {
		return INSTANCE;
	}
	
	
	
	@Override
	protected AbsDBAdapter getDataBase() {
		return DBAdapter.getInstance();
	}
	
	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	@Override
	public ArrayList<DBAdapter.KeyValue> getTableColumn() {
		ArrayList<DBAdapter.KeyValue> ret = new ArrayList<DBAdapter.KeyValue>();
		ret.add(new DBAdapter.KeyValue(KEY_ID, KEY_PRIMARY));
		ret.add(new DBAdapter.KeyValue(KEY_BOOK_ID, "integer"));
		ret.add(new DBAdapter.KeyValue(KEY_CHAPTER_ID, "integer"));
		ret.add(new DBAdapter.KeyValue(KEY_CHAPTER_NAME, "text"));
		ret.add(new DBAdapter.KeyValue(KEY_REMARK, "text"));
		ret.add(new DBAdapter.KeyValue(KEY_POSITION_START, "text"));
		ret.add(new DBAdapter.KeyValue(KEY_POSITION_END, "text"));
		ret.add(new DBAdapter.KeyValue(KEY_SUMMARY, "text"));
		// UNIQUE makes SQLite reject a second row with the same uniquecheck value; BaseDao.insert
		// avoids that by updating such a row instead.
		ret.add(new DBAdapter.KeyValue(KEY_UNIQUE_CHECK, "text UNIQUE"));
		ret.add(new DBAdapter.KeyValue(KEY_MARK_TIME, "text"));
		ret.add(new DBAdapter.KeyValue(KEY_PERCENT, "DOUBLE(0, 17)"));
		ret.add(new DBAdapter.KeyValue(KEY_EXT1, "text"));
		ret.add(new DBAdapter.KeyValue(KEY_EXT2, "text"));
		ret.add(new DBAdapter.KeyValue(KEY_EXT3, "text"));
		return ret;
	}
	
	public ContentValues toContentValues(PercentIdea msg) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_BOOK_ID, msg.bookId);
		cv.put(KEY_CHAPTER_ID, msg.chapterId);
		// The bean's text is stored in the chapterName column and floor in ext1; fromCursor reads
		// both back from the same places.
		cv.put(KEY_CHAPTER_NAME, msg.text);
		cv.put(KEY_REMARK, msg.remark);

		cv.put(KEY_POSITION_START, msg.positionS);
		cv.put(KEY_POSITION_END, msg.positionE);
		cv.put(KEY_SUMMARY, msg.summary);
		cv.put(KEY_UNIQUE_CHECK, msg.unique);
		// A style of 0 is replaced by the current time in milliseconds, so updating a bean whose
		// style is 0 also re-stamps markTime.
		long style = msg.style == 0 ? System.currentTimeMillis() : msg.style;
		cv.put(KEY_MARK_TIME, style);
		cv.put(KEY_PERCENT, msg.percent);
		cv.put(KEY_EXT1, msg.floor);
		return cv;
	}
	
	/**
	 * Unlike the paragraph mapping, exceptions here are not caught, so callers such as findById
	 * and queryList handle them.
	 */
	public PercentIdea fromCursor(Cursor cursor) {
		PercentIdea bean = null;
		bean = new PercentIdea();
		bean.id = cursor.getInt(cursor.getColumnIndex(KEY_ID));
		bean.bookId = cursor.getInt(cursor.getColumnIndex(KEY_BOOK_ID));
		bean.chapterId = cursor.getInt(cursor.getColumnIndex(KEY_CHAPTER_ID));
		bean.text = cursor.getString(cursor.getColumnIndex(KEY_CHAPTER_NAME));
		bean.remark = cursor.getString(cursor.getColumnIndex(KEY_REMARK)); //笔记内容
		bean.positionS = cursor.getString(cursor.getColumnIndex(KEY_POSITION_START));
		bean.positionE = cursor.getString(cursor.getColumnIndex(KEY_POSITION_END));
		bean.summary = cursor.getString(cursor.getColumnIndex(KEY_SUMMARY)); //选中的文字内容
		bean.unique = cursor.getString(cursor.getColumnIndex(KEY_UNIQUE_CHECK));
		bean.style = cursor.getLong(cursor.getColumnIndex(KEY_MARK_TIME));
		bean.percent = cursor.getDouble(cursor.getColumnIndex(KEY_PERCENT));
		bean.text = cursor.getString(cursor.getColumnIndex(KEY_CHAPTER_NAME));
		bean.floor = cursor.getInt(cursor.getColumnIndex(KEY_EXT1));
		LOG.I("PercentIdeaBean","PercentIdeaBean idea.floor:" + bean.floor);
		return bean;
	}
	
	public PercentIdea findById(long id){
		PercentIdea bean = null;
		
		Cursor cursor = null;
		try {
			AbsDBAdapter dataBase = getDataBase();
			// id is a long, so concatenating it into the SQL needs no quoting.
			String sql = "select * from " + getTableName() + " where " + KEY_ID + "=" + id;
			
			cursor = dataBase.rawQuery(sql, null);
			if ( cursor.moveToFirst() ) {
				bean = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			Util.close(cursor);
		}
		return bean;
	}
	
	public PercentIdea findByUnique(String unique){
		PercentIdea bean = null;
		
		Cursor cursor = null;
		try {
			AbsDBAdapter dataBase = getDataBase();
			String sql = "select * from " + getTableName() + " where " + KEY_UNIQUE_CHECK + "=?";
			
			cursor = dataBase.rawQuery(sql, new String[] { unique });
			if ( cursor.moveToFirst() ) {
				bean = fromCursor(cursor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			Util.close(cursor);
		}
		return bean;
	}
	
	/**
	 * True when at least one row has this uniquecheck value; false when none does or the query
	 * throws.
	 */
	public boolean existsUnique(String unique){
		Cursor cursor = null;
		try {
			AbsDBAdapter dataBase = getDataBase();
			String sql = "select * from " + getTableName() + " where " + KEY_UNIQUE_CHECK + "=?";
			
			cursor = dataBase.rawQuery(sql, new String[] { unique });
			return cursor.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			Util.close(cursor);
		}
		return false;
	}
	
	
	/**
	 * Lists a book's ideas ordered by markTime descending, through queryList.
	 */
	public ArrayList<PercentIdea> findByBookId(long bookId){
		String where = "where " + KEY_BOOK_ID + "=" + bookId;
		String sql = "select * from " + getTableName() + " " + where + " order by " + KEY_MARK_TIME + " desc";
		return queryList(sql);
	}
	
	public ArrayList<PercentIdea> findByChapterRange(long bookId, int chapterId, double rangeStart, double rangeEnd){
		// Example: bookId 5, chapterId 2 and range 0.2 to 0.3 give where bookId=5 and chapterId=2
		// and percent>=0.2 and percent<= 0.3+0.0000000000000001; SQLite adds the tiny term, so a
		// stored percent a hair above rangeEnd still matches.
		String where = "where " + KEY_BOOK_ID + "=" + bookId + " and " + KEY_CHAPTER_ID + "=" + chapterId + " and " + KEY_PERCENT
				+ ">=" + String.valueOf(rangeStart) + " and " + KEY_PERCENT + "<= " + rangeEnd + "+0.0000000000000001";
		String sql = "select * from " + getTableName() + " " + where;
		return queryList(sql);
	}
	
	/**
	 * Returns null when getting the adapter or running the query throws, and the rows read so far
	 * when a later row fails; an empty list means no match.
	 */
	private ArrayList<PercentIdea> queryList(String sql){
		ArrayList<PercentIdea> ret = null;
		Cursor cursor = null;
		try {
			AbsDBAdapter dataBase = getDataBase();
			cursor = dataBase.rawQuery(sql, null);
			ret = new ArrayList<PercentIdea>();
			while(cursor.moveToNext()) {
				ret.add(fromCursor(cursor));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			Util.close(cursor);
		}
		return ret;
	}
	
	
	/**
	 * Matches on bean.unique, which is also written back unchanged; 0 is returned when the update
	 * throws, and BaseDao.insert then inserts.
	 */
	public long updateIdea(PercentIdea bean) {
		long ret = 0;
		try {
			AbsDBAdapter dataBase = getDataBase();
			ret = dataBase.update(getTableName(), toContentValues(bean), KEY_UNIQUE_CHECK + "=?", new String[] { bean.unique });
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public void deleteById(long id){
		try {
			getDataBase().delete(getTableName(), KEY_ID + "=?", new String[] { String.valueOf(id) });
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	public long deleteByUnique(PercentIdea bean) {
		long ret = -1;
		try {
			AbsDBAdapter dataBase = getDataBase();
			// Uses bean.getUnique() where updateIdea reads the unique field directly; -1 is
			// returned if the delete throws.
			ret = dataBase.delete(getTableName(), KEY_UNIQUE_CHECK + "=?", new String[] { bean.getUnique() });
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		
		return ret;
	}
	
	/**
	 * Removes every idea of the book; errors are printed, not reported to the caller.
	 */
	public void deleteByBookId(long bookId){
		try {
			getDataBase().delete(getTableName(), KEY_BOOK_ID + "=?", new String[] { String.valueOf(bookId) });
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 统计想法数量
	 */
	public HashMap<Integer, HashMap<Double, IdeaCounter.IdeaCount>> countPercentsByBook(long bookId){
		HashMap<Integer, HashMap<Double, IdeaCounter.IdeaCount>> ret = new HashMap<Integer, HashMap<Double, IdeaCounter.IdeaCount>>();
		Cursor cursor = null;
		try {
			String where = "where " + KEY_BOOK_ID + "= " + bookId;
			// Sorting by chapter then percent puts equal pairs next to each other, which the loop
			// below relies on to build each counter from consecutive rows.
			String sql = "select * from " + getTableName() + " " + where + " order by " + KEY_CHAPTER_ID + "," + KEY_PERCENT;
			int lastChapter = -1;
			double lastPercent = 0;
			HashMap<Double, IdeaCounter.IdeaCount> chapter = null;
			IdeaCounter.IdeaCount ideaCount = null;
			cursor = getDataBase().rawQuery(sql, null);
			while(cursor.moveToNext()) {
				int chapterId = cursor.getInt(cursor.getColumnIndex(KEY_CHAPTER_ID));
				double percent = cursor.getDouble(cursor.getColumnIndex(KEY_PERCENT));
				// A new chapter id starts a new inner map and clears ideaCount, so the first row
				// of each chapter opens a counter even when its percent equals the previous
				// chapter's last one.
				if(chapterId != lastChapter){
					chapter = new HashMap<Double, IdeaCounter.IdeaCount>();
					ret.put(chapterId, chapter);
					lastChapter = chapterId;
					ideaCount = null;
				}
				if(ideaCount == null || percent != lastPercent){
					ideaCount = new IdeaCounter.IdeaCount();
					chapter.put(percent, ideaCount);
					lastPercent = percent;
				}
				// Example: rows (chapter 1, 0.1), (1, 0.1), (1, 0.5), (2, 0.1) give {1: {0.1: 2,
				// 0.5: 1}, 2: {0.1: 1}}, with privateTotal matching total.
				ideaCount.total++;
				ideaCount.privateTotal++;
			}
		} catch (Throwable e) {
			// On any error the map built so far is returned.
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return ret;
	}
	
}
