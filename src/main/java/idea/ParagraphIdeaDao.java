/*
 * Stores IdeaInfo beans in the paragrahIdea table of the shared DBAdapter, matched by the noteid
 * column, which holds the bean's createTime. toContentValues and fromCursor are the two halves of
 * one field-to-column mapping, and updateIdea, deleteIdea and findByNoteId all select rows with
 * noteid = createTime. The BaseDao hooks forward here, so BaseDao.insert first tries updateIdea
 * and inserts when it returns 0. The ideaid primary key is never written, so SQLite assigns it.
 */
package idea;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.idea.bean.IdeaInfo;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

public class ParagraphIdeaDao extends BaseDao<IdeaInfo> {
	@Override
	public long delete(IdeaInfo bean) {
		return deleteIdea(bean);
	}
	
	@Override
	public IdeaInfo getBean(Cursor cursor) {
		return fromCursor(cursor);
	}
	
	@Override
	public ContentValues getContentValue(IdeaInfo bean) {
		return toContentValues(bean);
	}
	
	@Override
	public long update(IdeaInfo bean) {
		return updateIdea(bean);
	}
	
	public static final String TABLE_NAME = "paragrahIdea";// 段间想法表
	//=====key====
	public static final String KEY_IDEA_ID = "ideaid";
	public static final String KEY_NOTE_ID = "noteid";
	public static final String KEY_CHAPTER_ID = "chapterId";
	public static final String KEY_PARAGRAPH_ID = "paragraphId";
	public static final String KEY_PARAGRAPH_OFFSET = "paragraphOffset";
	public static final String KEY_IDEA_BOOK_ID = "ideaBookId";
	public static final String KEY_VERSION = "version";
	public static final String KEY_EXT2 = "ext2";
	public static final String KEY_EXT3 = "ext3";
	
	/**
	 * Built eagerly at class load, so getInstance() needs no locking.
	 */
	private static ParagraphIdeaDao INSTANCE = new ParagraphIdeaDao();
	
	public static ParagraphIdeaDao getInstance() {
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
		ret.add(new DBAdapter.KeyValue(KEY_IDEA_ID, KEY_PRIMARY));
		ret.add(new DBAdapter.KeyValue(KEY_NOTE_ID, "integer"));
		ret.add(new DBAdapter.KeyValue(KEY_CHAPTER_ID, "integer"));
		ret.add(new DBAdapter.KeyValue(KEY_PARAGRAPH_ID, "integer"));
		ret.add(new DBAdapter.KeyValue(KEY_PARAGRAPH_OFFSET, "integer"));
		ret.add(new DBAdapter.KeyValue(KEY_IDEA_BOOK_ID, "text"));
		ret.add(new DBAdapter.KeyValue(KEY_VERSION, "integer"));
		ret.add(new DBAdapter.KeyValue(KEY_EXT2, "text"));
		ret.add(new DBAdapter.KeyValue(KEY_EXT3, "text"));
		return ret;
	}
	
	/**
	 * Columns are reused under other names: createTime goes to noteid, updateTime to ideaBookId,
	 * percent to paragraphId, type to paragraphOffset, styleId to version and startOffset to ext2;
	 * fromCursor must read them back from the same columns.
	 */
	public ContentValues toContentValues(IdeaInfo msg) {
		ContentValues cv = new ContentValues();
		cv.put(KEY_NOTE_ID, msg.createTime);
		cv.put(KEY_IDEA_BOOK_ID, msg.updateTime);
		cv.put(KEY_CHAPTER_ID, msg.chapterId);
		cv.put(KEY_PARAGRAPH_ID, msg.percent);
		cv.put(KEY_PARAGRAPH_OFFSET, msg.type);
		cv.put(KEY_VERSION, msg.styleId);
		cv.put(KEY_EXT2, msg.startOffset);
		return cv;
	}
	
	public IdeaInfo fromCursor(Cursor cursor) {
		IdeaInfo bean = null;
		try {
			// Any exception while reading makes the result null instead of a half-filled bean.
			bean = new IdeaInfo();
			bean.updateTime = cursor.getLong(cursor.getColumnIndex(KEY_IDEA_BOOK_ID));
			bean.createTime = cursor.getLong(cursor.getColumnIndex(KEY_NOTE_ID));
			bean.chapterId = cursor.getInt(cursor.getColumnIndex(KEY_CHAPTER_ID));
			bean.percent = cursor.getDouble(cursor.getColumnIndex(KEY_PARAGRAPH_ID));
			bean.type = cursor.getInt(cursor.getColumnIndex(KEY_PARAGRAPH_OFFSET));
			bean.styleId = cursor.getInt(cursor.getColumnIndex(KEY_VERSION));
			bean.startOffset = cursor.getInt(cursor.getColumnIndex(KEY_EXT2));
			LOG.I("ParagraphIdeaBean","ParagraphIdeaBean idea.floor:" + bean.startOffset);
		} catch ( Exception e ) {
			e.printStackTrace();
			bean = null;
		}
		return bean;
	}
	
	/**
	 * Returns 0 for a null bean or when the update throws, otherwise whatever the adapter's update
	 * gives. Example: createTime 1700 gives where noteid=? with argument "1700".
	 */
	public long updateIdea(IdeaInfo bean) {
		long ret = 0;
		if ( bean == null ) {
			return ret;
		}
		try {
			AbsDBAdapter dataBase = getDataBase();
			ret = dataBase.update(getTableName(), toContentValues(bean), KEY_NOTE_ID + "=?", new String[] { String.valueOf(bean.createTime) });
		} catch ( Exception e ) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public long deleteIdea(IdeaInfo bean) {
		// -1 is kept when the delete throws, including for a null bean, and the exception is
		// dropped without logging.
		long ret = -1;
		try {
			AbsDBAdapter dataBase = getDataBase();
			ret = dataBase.delete(getTableName(), KEY_NOTE_ID + "=?", new String[] { String.valueOf(bean.createTime) });
		} catch ( Exception e ) {
		}
		return ret;
	}
	
	/**
	 * Returns the first row whose noteid equals noteId, or null when none matches or the query
	 * fails; the cursor is passed to Util.close in every case.
	 */
	public IdeaInfo findByNoteId(long noteId){
		IdeaInfo bean = null;
		
		Cursor cursor = null;
		try {
			AbsDBAdapter dataBase = getDataBase();
			cursor = dataBase.query(getTableName(), null, KEY_NOTE_ID + "=?", new String[] { String.valueOf(noteId) }, null, null, null);
			if(cursor.moveToFirst()){
				bean = fromCursor(cursor);
			}
		} catch (Exception e) {
			
		}finally{
			Util.close(cursor);
		}
		return bean;
	}

}
