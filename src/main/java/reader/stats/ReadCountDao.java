/*
 * Maps ReadCountInfo objects to and from rows of the readcount table through one shared instance.
 * The BaseDao hooks getContentValue, getBean, delete and update forward to the typed helpers here,
 * and toContentValues and toReadCountInfo decide which columns are actually written and read.
 * Lookups and bulk deletes select rows by type, bookid and username, optionally narrowed to one
 * chapid. The username is bound as a query argument while the numbers are written into the SQL
 * text. The query, update and delete helpers catch failures and return null, 0 or -1 instead of
 * throwing.
 */
package reader.stats;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.statistic.bean.ReadCountInfo;

import idea.BaseDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Dao to access table readcount
 * <p>
 * table name : readcount
 * readcount has columns like:
 *      id
 *      type
 *      username
 *      bookid
 *      chapid
 *      chap_wordcount
 *      data
 *      ext1
 *      ext2
 *      ext3
 */
public class ReadCountDao extends BaseDao {
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_BOOK_ID = "bookid";
    private static final String COLUMN_CHAP_ID = "chapid";
    private static final String COLUMN_CHAP_WORD_COUNT = "chap_wordcount";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_EXT1 = "ext1";
    private static final String COLUMN_EXT2 = "ext2";
    private static final String COLUMN_EXT3 = "ext3";

    /**
     * The JVM initializes this holder only on the first getInstance call, which gives lazy,
     * thread-safe creation of the single instance without locking.
     */
    private static class InstanceHolder {
        private static final ReadCountDao INSTANCE = new ReadCountDao();
    }

    public static ReadCountDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return "readcount";
    }

    @Override
    public ArrayList<DBAdapter.KeyValue> getTableColumn() {
        ArrayList<DBAdapter.KeyValue> list = new ArrayList<>();
        list.add(new DBAdapter.KeyValue(COLUMN_ID, "integer primary key autoincrement"));
        list.add(new DBAdapter.KeyValue(COLUMN_TYPE, "integer"));
        list.add(new DBAdapter.KeyValue(COLUMN_USERNAME, "text"));
        list.add(new DBAdapter.KeyValue(COLUMN_BOOK_ID, "integer"));
        list.add(new DBAdapter.KeyValue(COLUMN_CHAP_ID, "integer"));
        list.add(new DBAdapter.KeyValue(COLUMN_CHAP_WORD_COUNT, "integer"));
        list.add(new DBAdapter.KeyValue(COLUMN_DATA, "text"));
        list.add(new DBAdapter.KeyValue(COLUMN_EXT1, "text"));
        list.add(new DBAdapter.KeyValue(COLUMN_EXT2, "text"));
        list.add(new DBAdapter.KeyValue(COLUMN_EXT3, "text"));
        return list;
    }

    @Override
    protected ContentValues getContentValue(Object obj) {
        ReadCountInfo info = (ReadCountInfo) obj;
        return toContentValues(info);
    }

    @Override
    protected Object getBean(Cursor cursor) {
        return toReadCountInfo(cursor);
    }

    @Override
    public long delete(Object obj) {
        return deleteInfo((ReadCountInfo) obj);
    }

    @Override
    public long update(Object obj) {
        return updateInfo((ReadCountInfo) obj);
    }

    /**
     * The id is left out, so an update keyed on id never rewrites it. The ext columns are also
     * left out, so an update leaves whatever they hold.
     */
    protected ContentValues toContentValues(ReadCountInfo info) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TYPE, info.mType);
        cv.put(COLUMN_USERNAME, info.mUserName);
        cv.put(COLUMN_BOOK_ID, info.mBookId);
        cv.put(COLUMN_CHAP_ID, info.mChapId);
        cv.put(COLUMN_CHAP_WORD_COUNT, info.mChapWordCount);
        cv.put(COLUMN_DATA, info.mData);
        return cv;
    }

    /**
     * The cursor must already sit on a row and expose every listed column; any exception while
     * reading, such as from a missing column, yields null rather than a partly filled object.
     */
    protected ReadCountInfo toReadCountInfo(Cursor cursor) {
        ReadCountInfo info;
        try {
            info = new ReadCountInfo();
            info.mId = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            info.mType = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
            info.mUserName = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
            info.mBookId = cursor.getInt(cursor.getColumnIndex(COLUMN_BOOK_ID));
            info.mChapId = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAP_ID));
            info.mChapWordCount = cursor.getInt(cursor.getColumnIndex(COLUMN_CHAP_WORD_COUNT));
            info.mData = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
            return info;
        } catch (Exception e) {// may throw out exceptions here
            e.printStackTrace();
            return null;
        }
    }

    public long updateInfo(ReadCountInfo info) {
        long ret = 0;
        // A null info counts as nothing updated: 0 is returned without touching the database, and
        // 0 is also left if the update throws.
        if (info == null)
            return ret;
        try {
            ContentValues cv = toContentValues(info);
            ret = getDataBase().update(getTableName(), cv, COLUMN_ID + "=?",
                    new String[]{String.valueOf(info.mId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public long deleteInfo(ReadCountInfo info) {
        // -1 is returned whenever the delete throws, including for a null info, since reading mId
        // then fails inside the try block.
        long ret = -1;
        try {
            ret = getDataBase().delete(getTableName(), COLUMN_ID + "=?",
                    new String[]{String.valueOf(info.mId)});
        } catch (Exception ignore) {
        }
        return ret;
    }

    public ReadCountInfo queryInfo(int type, int bookId, String userName, int chapId) {
        ReadCountInfo info = null;
        Cursor cursor = null;
        try {
            // The selection has exactly one placeholder, for username, so the argument array holds
            // only userName; only the first matching row is mapped.
            cursor = getDataBase().query(getTableName(), null,
                    buildChapterSelection(type, bookId, chapId), new String[]{userName}, null, null, null);
            if (cursor != null && cursor.moveToNext())
                info = toReadCountInfo(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return info;
    }

    public List<ReadCountInfo> queryList(int type, int bookId, String userName) {
        Cursor cursor = null;
        List<ReadCountInfo> list = null;
        try {
            cursor = getDataBase().query(getTableName(), null, buildSelection(type, bookId),
                    new String[]{userName}, null, null, null);
            // Returns null, not an empty list, when nothing matches or the query fails. Rows that
            // fail to map are skipped, so the list can be shorter than the cursor count.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ReadCountInfo info = toReadCountInfo(cursor);
                    if (info != null)
                        list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return list;
    }

    public int deleteByBook(int type, int bookId, String userName) {
        int ret = 0;
        try {
            // Removes every row for this type, book and user regardless of chapter; 0 is returned
            // if the delete throws.
            ret = getDataBase().delete(getTableName(), buildSelection(type, bookId), new String[]{userName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Numbers go straight into the SQL while the username stays bound; for example, type 1 and
     * bookId 42 give "type=1 and bookid=42 and username=?".
     */
    private String buildSelection(int type, int bookId) {
        return COLUMN_TYPE + "=" + type +
                " and " + COLUMN_BOOK_ID + "=" + bookId
                + " and " + COLUMN_USERNAME + "=?";
    }

    /**
     * Same clause with the chapter appended after the placeholder, e.g. "type=1 and bookid=42 and
     * username=? and chapid=3", so exactly one argument is still needed.
     */
    private String buildChapterSelection(int type, int bookId, int chapId) {
        return COLUMN_TYPE + "=" + type +
                " and " + COLUMN_BOOK_ID + "=" + bookId
                + " and " + COLUMN_USERNAME + "=?"
                + " and " + COLUMN_CHAP_ID + "=" + chapId;
    }
}
