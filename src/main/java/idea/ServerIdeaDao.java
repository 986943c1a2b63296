/*
 * Caches comments returned by the server as IdeaComment rows in the SQLite table serverIdea. The
 * table sits in the IdeaDbManager database, which ServerIdeaNumDao also uses. toContentValues and
 * toBean map between bean fields and columns: the avatar-frame JSON goes into ext2 and the percent
 * flag is stored inverted in isPercent. Queries select rows by bookId, isPercent, chapterId and
 * groupid, returning either flat lists or nested chapter → group → list maps, and the deletes use
 * the same keys. SQL is built by concatenating the arguments, and errors are printed and
 * swallowed, so callers get null or partial results rather than exceptions.
 */
package idea;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter.KeyValue;
import com.torbedor.iReader.idea.bean.IdeaComment;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务器返回数据进行缓存
 */

public class ServerIdeaDao extends BaseDao {

    /**
     * Table name used by the schema, the index and every SQL string built below.
     */
    public static final String TABLE_NAME = "serverIdea";

    public static final String BOOK_ID = "bookId";
    public static final String CHAPTER_ID = "chapterId";
    public static final String GROUP_ID = "groupid";
    public static final String CIRCLE_ID = "circleid";
    public static final String TOPIC_ID = "topicId";
    //评论内容
    public static final String CONTENT = "content";
    public static final String NICK_NAME = "nickName";
    //用户id
    public static final String USER_ID = "userId";
    /**
     * Stored inverted: 0 means the bean's percent is true and 1 means false, and every query and
     * delete below translates its boolean the same way.
     */
    public static final String IS_PERCENT = "isPercent";
    public static final String UNIQUE_CHECK = "uniquecheck";
    public static final String AVATAR = "avatar";
    public static final String AVATAR_FRAME = "avatarFrame";

    /**
     * Holds the comment's floor number, written from and read back into IdeaComment.floor.
     */
    public static final String EXT1 = "ext1";
    //json 数据
    public static final String EXT2 = "ext2";

    /**
     * Created eagerly, so getInstance always returns this same object.
     */
    private static ServerIdeaDao INSTANCE = new ServerIdeaDao();

    public static ServerIdeaDao getInstance() {
        return INSTANCE;
    }

    @Override
    protected AbsDBAdapter getDataBase() {
        // ServerIdeaNumDao returns the same IdeaDbManager instance, so both tables live in one
        // database.
        return IdeaDbManager.getInstance();
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    /**
     * 获取表字段
     */
    @Override
    public ArrayList<KeyValue> getTableColumn() {

        ArrayList<KeyValue> columns = new ArrayList<KeyValue>();

        // _id comes first, ahead of every column added below.
        columns.add(new KeyValue("_id", "integer primary key autoincrement"));

        columns.add(new KeyValue(BOOK_ID, "integer"));
        columns.add(new KeyValue(CHAPTER_ID, "integer"));
        // SQLite gives this declared type REAL affinity; queries compare groupid with =, >= and
        // <=, so the exact double values matter.
        columns.add(new KeyValue(GROUP_ID, "DOUBLE(0, 17)"));
        columns.add(new KeyValue(CIRCLE_ID, "text"));
        columns.add(new KeyValue(TOPIC_ID, "text"));
        columns.add(new KeyValue(CONTENT, "text"));
        columns.add(new KeyValue(NICK_NAME, "text"));
        columns.add(new KeyValue(USER_ID, "text"));
        columns.add(new KeyValue(IS_PERCENT, "integer"));
        columns.add(new KeyValue(UNIQUE_CHECK, "text"));
        columns.add(new KeyValue(AVATAR, "text"));
        columns.add(new KeyValue(EXT1, "text"));
        columns.add(new KeyValue(EXT2, "text"));
        return columns;
    }

    @Override
    public String getIndexSql() {
        // Every query and delete in this class filters on bookId and isPercent, the leading pair
        // this index covers.
        return "CREATE INDEX IF NOT EXISTS " + getTableName() + "_bookId_isPercent ON " + getTableName() + "(bookId,isPercent)";
    }

    @Override
    public Object getBean(Cursor cursor) {
        //获取对应数据库表的bean类
        return toBean(cursor);
    }

    @Override
    public ContentValues getContentValue(Object action) {
        //获取Java对象对应数据库表的 key - value 数据
        return toContentValues((IdeaComment) action);
    }

    /**
     * Reverse of toBean: a column added or renamed here has to be handled there too, or it is lost
     * on the round trip.
     */
    public ContentValues toContentValues(IdeaComment action) {
        //构造 key - value 数据
        ContentValues cv = new ContentValues();
        // type is stored as bookId and status as chapterId; toBean reads them back the same way,
        // and queryGroupedByChapter groups by status.
        cv.put(BOOK_ID, action.type);
        cv.put(CHAPTER_ID, action.status);
        cv.put(GROUP_ID, action.groupId);
        cv.put(USER_ID, action.userId);
        cv.put(CIRCLE_ID, action.circle_id);
        cv.put(TOPIC_ID, action.topic_id);
        cv.put(CONTENT, action.remark);
        cv.put(NICK_NAME, action.nickName);
        cv.put(UNIQUE_CHECK, action.unique);
        cv.put(AVATAR, action.userIcon);
        //percent 为 true 时存 0, 否则存 1
        cv.put(IS_PERCENT, action.percent ? 0 : 1);
        cv.put(EXT1, action.floor);
        // avatarFrame must be non-null here; its JSON text fills ext2, which toBean parses back.
        cv.put(EXT2, action.avatarFrame.toJson());
        return cv;
    }


    /**
     * Reads columns by name, so column order in the schema does not matter here.
     */
    public IdeaComment toBean(Cursor cursor) {
        //新建对应对应数据库表字段的Comment类型对象
        IdeaComment action = new IdeaComment();
        //从数据库表中获取数据然后对应赋值给Comment对象
        action.type = cursor.getInt(cursor.getColumnIndex(BOOK_ID));
        action.status = cursor.getInt(cursor.getColumnIndex(CHAPTER_ID));
        action.groupId = cursor.getDouble(cursor.getColumnIndex(GROUP_ID));
        action.topic_id = cursor.getString(cursor.getColumnIndex(TOPIC_ID));
        action.remark = cursor.getString(cursor.getColumnIndex(CONTENT));
        action.nickName = cursor.getString(cursor.getColumnIndex(NICK_NAME));
        action.userId = cursor.getString(cursor.getColumnIndex(USER_ID));
        action.unique = cursor.getString(cursor.getColumnIndex(UNIQUE_CHECK));
        action.userIcon = cursor.getString(cursor.getColumnIndex(AVATAR));
        String avatarFrameStr = cursor.getString(cursor.getColumnIndex(EXT2));
        // Parsed into the avatarFrame object the new bean already holds; the like, author, VIP and
        // level fields below come from it rather than from their own columns.
        action.avatarFrame.parseJson(avatarFrameStr);
        //获取circle id
        action.circle_id = cursor.getString(cursor.getColumnIndex(CIRCLE_ID));
        // 0 becomes true, reversing the inversion in toContentValues.
        action.percent = cursor.getInt(cursor.getColumnIndex(IS_PERCENT)) == 0 ? true : false;
        action.floor = cursor.getInt(cursor.getColumnIndex(EXT1));

        //从 ext2 解析出的数据中取出附加字段
        action.liked = action.avatarFrame.liked;
        action.likeNum = action.avatarFrame.likeNum;
        action.isAuthor = action.avatarFrame.isAuthor;
        action.is_vip = action.avatarFrame.isVip;
        action.level = action.avatarFrame.level;
        return action;
    }

    /**
     * 查询实体数据
     */
    public ArrayList<IdeaComment> findByChapterAndGroupRange(int bookId, Integer ChapterId, Double group, Double nextGroup) {
        // A null argument returns null without querying, which differs from the empty list
        // returned when nothing matches.
        if (ChapterId == null || group == null || nextGroup == null)
            return null;
        // Only rows saved with percent true (isPercent=0); both ends are inclusive, so group 2.0
        // and nextGroup 3.0 match groupid 2.0, 2.5 and 3.0.
        return queryBeans("select * from " + getTableName() + " where bookId = " + bookId + " and isPercent=0 and chapterId="
                + ChapterId + " and groupid>=" + group + " and groupid<=" + nextGroup);
    }

    /**
     * 查询实体数据
     */
    public ArrayList<IdeaComment> findByChapterAndGroup(int bookId, Integer ChapterId, Double group) {
        if (ChapterId == null || group == null)
            return null;
        // Only rows saved with percent false (isPercent=1), with groupid matched exactly.
        return queryBeans("select * from " + getTableName() + " where bookId = " + bookId + " and isPercent=1 and chapterId="
                + ChapterId + " and groupid=" + group);
    }

    /**
     * 查询
     */
    private ArrayList<IdeaComment> queryBeans(String sql) {
        // Stays null if rawQuery throws before the list is made; once the list exists, a failure
        // mid-read returns the rows read so far.
        ArrayList<IdeaComment> list = null;
        Cursor cur = null;
        try {
            //查询数据库表数据,获取Cursor游标对象
            cur = getDataBase().rawQuery(sql, null);
            list = new ArrayList<IdeaComment>();
            while (cur.moveToNext()) {
                list.add(toBean(cur));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, so the cursor is closed even when reading fails.
            Util.close(cur);
        }
        return list;
    }

    /**
     * 查询本地章节对应的评论，按章节和段落分组返回
     */
    public ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaComment>>> queryGroupedByChapter(int bookId, boolean isPercent, Integer... chapterIds) {
        if (chapterIds == null || chapterIds.length == 0)
            return null;
        // Builds the IN list: chapterIds 3 and 4 give "(3,4)" after deleteCharAt drops the
        // trailing comma.
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapterIds.length; i++) {
            sb.append(chapterIds[i]);
            sb.append(",");
        }
        sb.deleteCharAt(sb.length() - 1);
        sb.append(")");
        ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaComment>>> ideas = null;
        Cursor cur = null;
        try {
            // Ordering by chapterId, then groupid, makes equal keys adjacent; the loop below opens
            // a new map or list only when a key differs from the previous row's.
            String rawQuerySQL =
                    "select * from " + getTableName()
                            + " where bookId=" + bookId
                            + " and isPercent=" + (isPercent ? 0 : 1)
                            + " and chapterId in " + sb.toString()
                            + " order by chapterId,groupid";
            cur = getDataBase().rawQuery(rawQuerySQL, null);
            ideas = new ConcurrentHashMap<Integer, ConcurrentHashMap<Double, ArrayList<IdeaComment>>>();
            int chapId = -1;
            double group = -1;
            ArrayList<IdeaComment> list = null;
            ConcurrentHashMap<Double, ArrayList<IdeaComment>> map = null;
            while (cur.moveToNext()) {
                IdeaComment bean = toBean(cur);
                if (chapId != bean.status) {
                    chapId = bean.status;
                    // NaN never equals any double, so the first row of each new chapter always
                    // opens a fresh list, even when its groupid equals the previous chapter's last
                    // group.
                    group = Double.NaN;
                    map = new ConcurrentHashMap<Double, ArrayList<IdeaComment>>();
                    ideas.put(bean.status, map);
                }
                if (group != bean.groupId) {
                    group = bean.groupId;
                    list = new ArrayList<IdeaComment>();
                    map.put(bean.groupId, list);
                }
                // Example: rows (chapter 3, group 1.0, a), (3, 1.0, b), (3, 2.0, c) and (4, 1.0,
                // d) give {3: {1.0: [a, b], 2.0: [c]}, 4: {1.0: [d]}}.
                list.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(cur);
        }
        // null if the query failed before the map was made; requested chapters with no rows are
        // absent from the map.
        return ideas;
    }

    @Override
    public long update(Object note) {
        return update((IdeaComment) note);
    }

    @Override
    public long delete(Object note) {
        return delete((IdeaComment) note);
    }

    public long update(IdeaComment note) {
        return 0;
    }

    public long delete(IdeaComment note) {
        return 0;
    }

    /**
     * 根据书籍删除对应chapter数据库的缓存
     */
    public void deleteByBookId(int bookId) {
        try {
            // Removes rows of both isPercent kinds for the book.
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
        // A null or empty string skips the delete.
        if (TextUtils.isEmpty(bookIds)) {
            return;
        }

        try {
            // bookIds is inserted as-is into IN(...), so it must already be a comma-separated list
            // such as "12,15".
            String deleteSQL = "delete from " + getTableName() + " where bookId in (" + bookIds + ")";
            getDataBase().execSQL(deleteSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据 bookId 和章节号列表，批量删除数据库中的数据
     */
    public void deleteChapters(int bookId, boolean isPercent, ArrayList<Integer> chapterIds) {
        if (chapterIds == null || chapterIds.size() == 0)
            return;
        StringBuffer sb = new StringBuffer();
        sb.append("(");
        for (int i = 0; i < chapterIds.size(); i++) {
            Integer chapterId = chapterIds.get(i);
            // Null entries are skipped, so [5, null, 7] gives "(5,7)".
            if (chapterId != null) {
                sb.append(chapterId);
                sb.append(",");
            }
        }
        // Drops the trailing comma left by the loop.
        sb.deleteCharAt(sb.length() - 1);

        sb.append(")");
        try {
            String deleteSQL =
                    "delete from " + getTableName()
                            + " where bookId=" + bookId
                            + " and isPercent=" + (isPercent ? 0 : 1)
                            + " and chapterId in " + sb.toString();
            getDataBase().execSQL(deleteSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes only rows whose groupid equals group exactly; a null group returns without touching
     * the database.
     */
    public void deleteGroup(int bookId, boolean isPercent, int chapterId, Double group) {
        if (group == null) {
            return;
        }
        try {
            String deleteSQL =
                    "delete from " + getTableName()
                            + " where bookId=" + bookId
                            + " and isPercent=" + (isPercent ? 0 : 1)
                            + " and chapterId = " + chapterId
                            + " and groupid = " + group;
            getDataBase().execSQL(deleteSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * groupid （group，nextGroup]
     */
    public void deleteGroupRange(int bookId, boolean isPercent, int chapterId, Double group, Double nextGroup) {
        if (group == null || nextGroup == null) {
            return;
        }
        try {
            // Lower bound is exclusive and upper bound inclusive: group 2.0 and nextGroup 3.0
            // delete 2.5 and 3.0 but keep 2.0, unlike the inclusive range in
            // findByChapterAndGroupRange.
            String deleteSQL =
                    "delete from " + getTableName()
                            + " where bookId=" + bookId
                            + " and isPercent=" + (isPercent ? 0 : 1)
                            + " and chapterId = " + chapterId
                            + " and groupid> " + group
                            + " and groupid<= " + nextGroup;
            getDataBase().execSQL(deleteSQL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps only the listed chapters for the book and deletes every other chapter's rows of both
     * isPercent kinds; a null or empty list deletes nothing.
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
