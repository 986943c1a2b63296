/*
 * Caches per-paragraph comment counts sent by the server in the table serverIdeaNum, inside the
 * same IdeaDbManager database as ServerIdeaDao. IdeaPoint fields map onto columns as follows:
 * chapterId into bookId, paragraphIndex into chapterId, percent into groupid, offset into num, and
 * visible, inverted, into isPercent. queryGroupedByChapter reads rows back into a chapter → group
 * → count map. insert writes single rows, and the delete methods clear rows by book, by a chapter
 * list or by every chapter outside a list.
 */
package idea;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter.KeyValue;
import com.torbedor.iReader.idea.bean.IdeaPoint;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务器下发的评论数据
 */
public class ServerIdeaNumDao extends BaseDao {

    /**
     * Table name used by the schema, the index and every SQL string below.
     */
    public static final String TABLE_NAME = "serverIdeaNum";

    /**
     * 书籍ID
     */
    public static final String BOOK_ID = "bookId";
    /**
     * 章节ID
     */
    public static final String CHAPTER_ID = "chapterId";
    /**
     * 段落值
     */
    public static final String GROUP_ID = "groupid";
    public static final String IS_PERCENT = "isPercent";
    /**
     * 选段数点评数
     */
    public static final String NUM = "num";
    /**
     * 预留
     */
    public static final String EXT1 = "ext1";
    /**
     * 预留
     */
    public static final String EXT2 = "ext2";

    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static ServerIdeaNumDao INSTANCE = new ServerIdeaNumDao();

    public static ServerIdeaNumDao getInstance() {
        return INSTANCE;
    }

    @Override
    protected AbsDBAdapter getDataBase() {
        return IdeaDbManager.getInstance();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


    @Override
    public String getIndexSql() {
        // Same index shape as ServerIdeaDao's, but named after this table, so both indexes can
        // exist in the shared database.
        return "CREATE INDEX IF NOT EXISTS " + getTableName() + "_bookId_isPercent ON " + getTableName() + "(bookId,isPercent)";
    }

    @Override
    public ArrayList<KeyValue> getTableColumn() {

        ArrayList<KeyValue> columns = new ArrayList<KeyValue>();

        // _id must stay first and the columns below must keep this order, because toBean reads
        // them by position.
        columns.add(new KeyValue("_id", "integer primary key autoincrement"));

        columns.add(new KeyValue(BOOK_ID, "integer"));
        columns.add(new KeyValue(CHAPTER_ID, "integer"));
        columns.add(new KeyValue(GROUP_ID, "DOUBLE(0, 17)"));
        columns.add(new KeyValue(IS_PERCENT, "integer"));
        columns.add(new KeyValue(NUM, "integer"));
        columns.add(new KeyValue(EXT1, "text"));
        columns.add(new KeyValue(EXT2, "text"));
        return columns;
    }

    @Override
    public Object getBean(Cursor cursor) {
        return toBean(cursor);
    }

    @Override
    public ContentValues getContentValue(Object action) {
        return toContentValues((IdeaPoint) action);
    }

    public ContentValues toContentValues(IdeaPoint action) {
        ContentValues cv = new ContentValues();
        // bookId takes chapterId and chapterId takes paragraphIndex; toBean reverses exactly this
        // mapping, so queryGroupedByChapter keys chapters by paragraphIndex.
        cv.put(BOOK_ID, action.chapterId);
        cv.put(CHAPTER_ID, action.paragraphIndex);
        cv.put(GROUP_ID, action.percent);
        // num takes offset, which queryGroupedByChapter returns as the count for each group.
        cv.put(NUM, action.offset);
        //visible 为 true 时存 0, 否则存 1
        cv.put(IS_PERCENT, action.visible ? 0 : 1);
        return cv;
    }

    /**
     * Relies on select * returning columns in the getTableColumn order; inserting or reordering a
     * column shifts every index read here.
     */
    public IdeaPoint toBean(Cursor cursor) {
        IdeaPoint action = new IdeaPoint();
        //按列序号读取: 1=bookId, 2=chapterId, 3=groupid, 4=isPercent, 5=num
        action.chapterId = cursor.getInt(1);
        action.paragraphIndex = cursor.getInt(2);
        action.percent = cursor.getDouble(3);
        // 0 becomes visible true, reversing toContentValues.
        action.visible = cursor.getInt(4) == 0 ? true : false;
        action.offset = cursor.getInt(5);
        return action;
    }

    @Override
    public long insert(Object object) {
        return insert((IdeaPoint) object);
    }

    @Override
    public long update(Object key) {
        return update((IdeaPoint) key);
    }

    @Override
    public long delete(Object key) {
        return delete((IdeaPoint) key);
    }


    /**
     * Returns the adapter's insert result, or -1 if building the values or inserting throws.
     */
    public long insert(IdeaPoint action) {
        try {
            ContentValues cv = toContentValues(action);
            return getDataBase().insert(getTableName(), null, cv);
        } catch (Exception e) {
            return -1;
        }
    }

    public long update(IdeaPoint key) {
        return 0;
    }

    public long delete(IdeaPoint key) {
        return 0;
    }

    /**
     * key : 章节ID
     * value : <段落值, 评论数>
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> queryGroupedByChapter
    (int bookId,
     final boolean __isPercent,
     final Integer... chapterIds) {
        // A null or empty argument returns null without querying.
        if (chapterIds == null || chapterIds.length == 0)
            return null;
        // Builds the IN list: chapterIds 3 and 4 give "(3,4)" once the trailing comma is removed.
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapterIds.length; i++) {
            sb.append(chapterIds[i]);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>> ideas = null;
        Cursor cur = null;
        try {
            // Ordering by chapterId, then groupid, puts equal keys next to each other, so the loop
            // only compares each row with the previous one.
            String rawQuerySQL =
                    "select * from " + getTableName()
                            + " where bookId = " + bookId
                            + " and isPercent=" + (__isPercent ? 0 : 1)
                            + " and chapterId in " + sb.toString()
                            + " order by chapterId,groupid";
            cur = getDataBase().rawQuery(rawQuerySQL, null);
            ideas = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, Integer>>();
            int chapId = -1;
            double group = -1;
            ConcurrentHashMap<Double, Integer> map = null;
            while (cur.moveToNext()) {
                IdeaPoint bean = toBean(cur);
                if (chapId != bean.paragraphIndex) {
                    chapId = bean.paragraphIndex;
                    // Reset for each chapter so that its first row stores a count.
                    group = -1;
                    map = new ConcurrentHashMap<Double, Integer>();
                    ideas.put(bean.paragraphIndex, map);
                }
                // Only the first row in a run of equal groupid values is stored: rows (3, 1.0, 5),
                // (3, 1.0, 8) and (3, 2.0, 2) give {3: {1.0: 5, 2.0: 2}}.
                if (group != bean.percent) {
                    group = bean.percent;
                    map.put(bean.percent, bean.offset);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cur);
        }
        // null if the query threw before the map was created; requested chapters with no rows are
        // absent.
        return ideas;
    }

    public void deleteByBookId(int bookId) {
        try {
            // Removes every row for the book, whatever its isPercent value.
            String deleteSQL = "delete from " + getTableName() + " where bookId=" + bookId;
            getDataBase().execSQL(deleteSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 该方法的作用：根据书籍Id列表批量删除数据库中的信息
     * 删除数据库中，数据和列表的bookid相等的数据
     */
    public void deleteByBookIds(String bookIds) {
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }

        try {
            // bookIds is inserted verbatim, so it must be a comma-separated list such as "12,15".
            String deleteSQL = "delete from " + getTableName() + " where bookId in (" + bookIds + ")";
            getDataBase().execSQL(deleteSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 bookId 和章节号列表，批量删除数据库中的数据
     *
     * @param chapterIds   章节号列表
     */
    public void deleteChapters(int bookId, boolean __isPercent, final Integer... chapterIds) {
        if (chapterIds == null || chapterIds.length == 0)
            return;
        // Same IN-list building as queryGroupedByChapter: chapterIds 5 and 7 give "(5,7)".
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapterIds.length; i++) {
            sb.append(chapterIds[i]);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        try {
            String deleteSQL =
                    "delete from " + getTableName()
                            + " where bookId=" + bookId
                            + " and isPercent=" + (__isPercent ? 0 : 1)
                            + " and chapterId in " + sb.toString();
            getDataBase().execSQL(deleteSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Deletes rows of both isPercent kinds for every chapter not listed, skipping null entries; a
     * null or empty list deletes nothing.
     */
    public void deleteChaptersNotIn(int bookId, ArrayList<Integer> chapterIds) {
        if (chapterIds == null || chapterIds.size() == 0)
            return;
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapterIds.size(); i++) {
            Integer chapterId = chapterIds.get(i);
            if (chapterId != null) {
                sb.append(chapterId);
                sb.append(",");
            }
        }
        sb.deleteCharAt(sb.length() - 1);

        sb.append(")");
        try {
            String deleteSQL =
                    "delete from " + getTableName()
                            + " where bookId=" + bookId
                            + " and chapterId not in " + sb.toString();
            getDataBase().execSQL(deleteSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
