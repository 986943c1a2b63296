/*
 * Maps ReadTimeInfo objects to and from rows of the readtime table, where rows are told apart by
 * type, bookid, username and a formatdate text. The BaseDao hooks forward to the typed helpers,
 * and toContentValues and toReadTimeInfo fix which columns are persisted. Selection-based queries
 * bind the username, and in queryInfo the date, as arguments, and they close their cursors in
 * finally blocks. Two methods build raw SQL and quote the username themselves: countByBook counts
 * one book's rows, and the static getBookIdsByType groups a user's book ids by type for any table
 * named by the caller. Failures become null, 0 or -1 instead of exceptions.
 */
package reader.stats;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.read.statistic.bean.ReadTimeInfo;

import idea.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dao to access table readtime
 * <p>
 * table name : readtime
 * readtime has columns like:
 *      id
 *      type
 *      username
 *      bookid
 *      formatdate
 *      data
 *      ext1
 *      ext2
 *      ext3
 */
public class ReadTimeDao extends BaseDao {
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TYPE = "type";
    private static final String COLUMN_USERNAME = "username";
    private static final String COLUMN_BOOK_ID = "bookid";
    private static final String COLUMN_FORMAT_DATE = "formatdate";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_EXT1 = "ext1";
    private static final String COLUMN_EXT2 = "ext2";
    private static final String COLUMN_EXT3 = "ext3";

    /**
     * The JVM initializes this holder only on the first getInstance call, giving lazy, thread-safe
     * creation of the single instance without locking.
     */
    private static class InstanceHolder {
        private static final ReadTimeDao INSTANCE = new ReadTimeDao();
    }

    public static ReadTimeDao getInstance() {
        return InstanceHolder.INSTANCE;
    }

    @Override
    protected AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public String getTableName() {
        return "readtime";
    }

    @Override
    public ArrayList<DBAdapter.KeyValue> getTableColumn() {
        ArrayList<DBAdapter.KeyValue> list = new ArrayList<>();
        list.add(new DBAdapter.KeyValue(COLUMN_ID, "integer primary key autoincrement"));
        list.add(new DBAdapter.KeyValue(COLUMN_TYPE, "integer"));
        list.add(new DBAdapter.KeyValue(COLUMN_USERNAME, "text"));
        list.add(new DBAdapter.KeyValue(COLUMN_BOOK_ID, "integer"));
        list.add(new DBAdapter.KeyValue(COLUMN_FORMAT_DATE, "text"));
        list.add(new DBAdapter.KeyValue(COLUMN_DATA, "text"));
        list.add(new DBAdapter.KeyValue(COLUMN_EXT1, "text"));
        list.add(new DBAdapter.KeyValue(COLUMN_EXT2, "text"));
        list.add(new DBAdapter.KeyValue(COLUMN_EXT3, "text"));
        return list;
    }

    @Override
    protected ContentValues getContentValue(Object obj) {
        ReadTimeInfo info = (ReadTimeInfo) obj;
        return toContentValues(info);
    }

    @Override
    protected Object getBean(Cursor cursor) {
        return toReadTimeInfo(cursor);
    }

    @Override
    public long delete(Object obj) {
        return deleteInfo((ReadTimeInfo) obj);
    }

    @Override
    public long update(Object obj) {
        return updateInfo((ReadTimeInfo) obj);
    }

    /**
     * The id is left out so an update keyed on id never rewrites it. The ext columns are not
     * written either, so an update leaves their contents in place.
     */
    protected ContentValues toContentValues(ReadTimeInfo info) {
        ContentValues cv = new ContentValues();
        cv.put(COLUMN_TYPE, info.mType);
        cv.put(COLUMN_USERNAME, info.mUserName);
        cv.put(COLUMN_BOOK_ID, info.mBookId);
        cv.put(COLUMN_FORMAT_DATE, info.mFormatDate);
        cv.put(COLUMN_DATA, info.mData);
        return cv;
    }

    /**
     * The cursor must sit on a row and expose every listed column; any exception while reading
     * yields null instead of a partly filled object.
     */
    protected ReadTimeInfo toReadTimeInfo(Cursor cursor) {
        ReadTimeInfo info;
        try {
            info = new ReadTimeInfo();
            info.mId = cursor.getInt(cursor.getColumnIndex(COLUMN_ID));
            info.mType = cursor.getInt(cursor.getColumnIndex(COLUMN_TYPE));
            info.mUserName = cursor.getString(cursor.getColumnIndex(COLUMN_USERNAME));
            info.mBookId = cursor.getInt(cursor.getColumnIndex(COLUMN_BOOK_ID));
            info.mFormatDate = cursor.getString(cursor.getColumnIndex(COLUMN_FORMAT_DATE));
            info.mData = cursor.getString(cursor.getColumnIndex(COLUMN_DATA));
            return info;
        } catch (Exception e) { // may throw out exceptions here
            e.printStackTrace();
            return null;
        }
    }

    public long updateInfo(ReadTimeInfo info) {
        // A null info returns 0 without a database call; 0 also stays if the update throws.
        long ret = 0;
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

    public long deleteInfo(ReadTimeInfo info) {
        // -1 is returned whenever the delete throws, including for a null info, because reading
        // mId then fails inside the try block.
        long ret = -1;
        try {
            ret = getDataBase().delete(getTableName(), COLUMN_ID + "=?",
                    new String[]{String.valueOf(info.mId)});
        } catch (Exception ignore) {
        }
        return ret;
    }

    public int countByBook(int type, int bookId, String userName) {
        // This is raw SQL, so sqlEscapeString quotes the username instead of binding it.
        // String.valueOf turns a null username into the text null: "o'k" becomes 'o''k', and null
        // becomes 'null'.
        String sql = "select count(*) from " +
                getTableName() +
                " where " + COLUMN_TYPE + "=" + type +
                " and " + COLUMN_BOOK_ID + "=" + bookId +
                " and " + COLUMN_USERNAME + "=" + DatabaseUtils.sqlEscapeString(String.valueOf(userName));
        Cursor cursor = null;
        try {
            cursor = getDataBase().execRawQuery(sql);
            // Reads the single count(*) value; -1 means the query failed or gave no row, and a
            // real count is never negative.
            if (cursor != null && cursor.moveToNext())
                return cursor.getInt(0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return -1;
    }

    public ReadTimeInfo queryInfo(int type, int bookId, String userName, String formatDate) {
        ReadTimeInfo info = null;
        Cursor cursor = null;
        try {
            // buildDateSelection has two placeholders, username then formatdate, so the argument
            // array must list userName before formatDate; only the first matching row is mapped.
            cursor = getDataBase().query(getTableName(), null, buildDateSelection(type, bookId),
                    new String[]{userName, formatDate}, null, null, null);
            if (cursor != null && cursor.moveToNext())
                info = toReadTimeInfo(cursor);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return info;
    }

    public List<ReadTimeInfo> queryList(int type, int bookId, String userName) {
        Cursor cursor = null;
        List<ReadTimeInfo> list = null;
        try {
            cursor = getDataBase().query(getTableName(), null, buildSelection(type, bookId),
                    new String[]{userName}, null, null, null);
            // Returns null, not an empty list, when nothing matches or the query fails; rows that
            // fail to map are skipped.
            if (cursor != null && cursor.getCount() > 0) {
                list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    ReadTimeInfo info = toReadTimeInfo(cursor);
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
            // Removes the rows for every date of this type, book and user; 0 is returned if the
            // delete throws.
            ret = getDataBase().delete(getTableName(), buildSelection(type, bookId), new String[]{userName});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * For example, type 2 and bookId 7 give "type=2 and bookid=7 and username=?", which needs one
     * argument.
     */
    private String buildSelection(int type, int bookId) {
        return COLUMN_TYPE + "=" + type +
                " and " + COLUMN_BOOK_ID + "=" + bookId
                + " and " + COLUMN_USERNAME + "=?";
    }

    /**
     * For example, type 2 and bookId 7 give "type=2 and bookid=7 and username=? and formatdate=?",
     * which needs two arguments in that order.
     */
    private String buildDateSelection(int type, int bookId) {
        return COLUMN_TYPE + "=" + type +
                " and " + COLUMN_BOOK_ID + "=" + bookId
                + " and " + COLUMN_USERNAME + "=?" + " and " + COLUMN_FORMAT_DATE + "=?";
    }

    // return a map whose key is the type, and values are the positive bookIds of that type for the user.
    public static Map<Integer, Set<Integer>> getBookIdsByType(String tableName, String userName) {
        // The map is created only when the first row with a positive bookId arrives, so null is
        // returned for a user without such rows. Exceptions are swallowed, so a failure partway
        // through returns whatever was collected up to that point.
        Map<Integer, Set<Integer>> map = null;
        // tableName is inserted as given and must name a table that has bookid, type and username
        // columns, as readtime and readcount both do.
        String sql = "select " + COLUMN_BOOK_ID +
                ", " + ReadTimeDao.COLUMN_TYPE +
                " from " + tableName + " where " + COLUMN_USERNAME + "="
                + DatabaseUtils.sqlEscapeString(String.valueOf(userName));
        Cursor cursor = null;
        try {
            // A static method cannot call getDataBase, so the adapter is fetched directly.
            cursor = DBAdapter.getInstance().execRawQuery(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int bookId = cursor.getInt(cursor.getColumnIndex(COLUMN_BOOK_ID));
                    int type = cursor.getInt(cursor.getColumnIndex(ReadTimeDao.COLUMN_TYPE));
                    if (bookId > 0) {
                        if (map == null) {
                            map = new HashMap<>(3);
                        }
                        // The sets drop repeated book ids. For example, rows (bookid, type) of
                        // (5,1), (5,1), (0,1) and (9,2) produce {1=[5], 2=[9]}.
                        Set<Integer> set = map.get(type);
                        if (set == null)
                            set = new HashSet<>();
                        set.add(bookId);
                        map.put(type, set);
                    }
                }
            }
        } catch (Exception ignore) {
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return map;
    }
}
