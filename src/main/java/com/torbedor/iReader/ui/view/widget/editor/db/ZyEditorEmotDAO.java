/*
 * Stores emoticon records in the "zyeditoremot" table through the shared DBAdapter, as a singleton
 * subclass of BaseDao. getTableColumn declares the schema, getContentValue turns an EmotInfo into
 * column values for writes, and getBean rebuilds one from the current cursor row. update and
 * delete find a row by its id. queryAll reads only rows whose ext1 column is null or not "0",
 * ordered by pack, show order and id. getContentValue and getBean both use ext1 as the valid flag.
 */
package com.torbedor.iReader.ui.view.widget.editor.db;

import android.content.ContentValues;
import android.database.Cursor;

import idea.BaseDao;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBAdapter.KeyValue;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotInfo;

import java.util.ArrayList;

public class ZyEditorEmotDAO extends BaseDao<EmotInfo> {

    /**
     * These names are used by getTableColumn, getContentValue, getBean and the SQL in queryAll, so
     * renaming one changes the schema and all of those mappings together.
     */
    public final static String KEY_EDITOR_EMOT_ID          = "id";               // INTEGER (主键)
    public final static String KEY_EDITOR_EMOT_PACKID      = "pack_id";          // INTEGER (表情包id)
    public final static String KEY_EDITOR_EMOT_NAME        = "name";             // TEXT (表情名称)
    public final static String KEY_EDITOR_EMOT_ORDER       = "show_order";       // INTEGER (表情顺序)
    public final static String KEY_EDITOR_EMOT_ICON        = "sticker_url";      // TEXT (表情图片地址)
    public final static String KEY_EDITOR_EMOT_STYLE       = "style";            // INTEGER (表情样式)
    public final static String KEY_EDITOR_EMOT_ROW         = "row";              // INTEGER (行号)
    public final static String KEY_EDITOR_EMOT_STR         = "sticker_str";      // TEXT (表情对应字符串)
    public final static String KEY_EDITOR_EMOT_UPDATEDTIME = "updated_time";     // INTEGER (更新时间)
    /**
     * ext1 holds EmotInfo.valid as text: getBean treats the exact string "0" as invalid and
     * anything else, including null, as valid.
     */
    public final static String KEY_EDITOR_EMOT_EXT1        = "ext1";             // TEXT (扩展字段1)
    public final static String KEY_EDITOR_EMOT_EXT2        = "ext2";             // TEXT (扩展字段2)

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one DAO.
     */
    private static ZyEditorEmotDAO instance = new ZyEditorEmotDAO();

    public static ZyEditorEmotDAO getInstance() {
        return instance;
    }

    @Override
    protected AbsDBAdapter getDataBase() {
        return DBAdapter.getInstance();
    }

    @Override
    public ArrayList<KeyValue> getTableColumn() {
        ArrayList<KeyValue> list = new ArrayList<KeyValue>();
        // This autoincrement id is the key that update and delete match on with "id=?".
        list.add(new KeyValue(KEY_EDITOR_EMOT_ID, "integer primary key autoincrement"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_PACKID, "integer"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_NAME, "text"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_ORDER, "integer"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_ICON, "text"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_STYLE, "integer"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_ROW, "integer"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_STR, "text"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_UPDATEDTIME, "integer"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_EXT1, "text"));
        list.add(new KeyValue(KEY_EDITOR_EMOT_EXT2, "text"));

        return list;
    }

    @Override
    protected ContentValues getContentValue(EmotInfo t) {
        ContentValues cv = new ContentValues();
        // The id is written as well, so an update sets the matched row's id to the same value it
        // was found by.
        cv.put(KEY_EDITOR_EMOT_ID, t.id);
        cv.put(KEY_EDITOR_EMOT_PACKID, t.pack_id);
        cv.put(KEY_EDITOR_EMOT_NAME, t.name);
        cv.put(KEY_EDITOR_EMOT_ORDER, t.order);
        cv.put(KEY_EDITOR_EMOT_ICON, t.sticker_url);
        cv.put(KEY_EDITOR_EMOT_STYLE, t.style);
        cv.put(KEY_EDITOR_EMOT_ROW, t.row);
        cv.put(KEY_EDITOR_EMOT_STR, t.sticker_str);
        cv.put(KEY_EDITOR_EMOT_UPDATEDTIME, t.updated_time);
        // The valid flag goes into the ext1 text column, which queryAll filters on.
        cv.put(KEY_EDITOR_EMOT_EXT1, t.valid);
        return cv;
    }

    @Override
    protected EmotInfo getBean(Cursor cursor) {
        // Any failure, such as a column missing from the cursor so getColumnIndex gives -1, is
        // logged and gives null, which queryAll skips.
        try {
            EmotInfo emot = new EmotInfo();
            emot.id = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_EMOT_ID));
            emot.pack_id = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_EMOT_PACKID));
            emot.name = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_EMOT_NAME));
            emot.order = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_EMOT_ORDER));
            emot.sticker_url = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_EMOT_ICON));
            emot.style = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_EMOT_STYLE));
            emot.row = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_EMOT_ROW));
            emot.sticker_str = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_EMOT_STR));
            // updated_time is read with getLong, while the other integer columns use getInt.
            emot.updated_time = cursor.getLong(cursor.getColumnIndex(KEY_EDITOR_EMOT_UPDATEDTIME));

            // The flag starts at 1, so null, empty or any other text counts as valid and only "0"
            // gives 0. For example, "0" gives 0, while "1" and null both give 1.
            int ext = 1;
            String extStr = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_EMOT_EXT1));
            if (!StringUtil.isEmpty(extStr) && "0".equals(extStr)) {
                ext = 0;
            }
            emot.valid = ext;

            return emot;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTableName() {
        return "zyeditoremot";
    }

    @Override
    public long update(EmotInfo mEmotInfo){
        // A null bean writes nothing and reports 0.
        if (mEmotInfo == null) {
            return 0;
        }

        long result = 0;
        try {
            // The id is passed as a string argument for "id=?". If this throws, the exception is
            // logged and the method returns 0.
            result = getDataBase().update(this.getTableName(), this.getContentValue(mEmotInfo), "id=?",
                    new String[] { String.valueOf(mEmotInfo.id) });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public long delete(EmotInfo emot) {
        // The result stays -1 if the adapter throws, and also if emot is null, because reading
        // emot.id then fails. The exception is dropped without logging.
        long result = -1;
        try {
            result = getDataBase().delete(getTableName(), "id=?", new String[] { String.valueOf(emot.id) });
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * 查询数据库中所有有效的表情
     */
    public ArrayList<EmotInfo> queryAll() {
        ArrayList<EmotInfo> list = new ArrayList<EmotInfo>();
        StringBuilder mStringBuilder = new StringBuilder();
        // The "is null" branch is needed because in SQL a null ext1 fails "!='0'", so rows that
        // were never flagged would otherwise be lost. The sort groups rows by pack_id, then by
        // show_order inside a pack, and id breaks ties.
        mStringBuilder.append("select * from ").append("zyeditoremot").append(" where ")
                .append(ZyEditorEmotDAO.KEY_EDITOR_EMOT_EXT1).append(" is null or ")
                .append(ZyEditorEmotDAO.KEY_EDITOR_EMOT_EXT1).append("!='0' ")
                .append(" order by ").append(ZyEditorEmotDAO.KEY_EDITOR_EMOT_PACKID).append(", ")
                .append(ZyEditorEmotDAO.KEY_EDITOR_EMOT_ORDER).append(", ").append(ZyEditorEmotDAO.KEY_EDITOR_EMOT_ID);
        Cursor cursor = null;
        try {
            cursor = getDataBase().execRawQuery(mStringBuilder.toString());
            // A null or empty cursor leaves the list empty, so callers get an empty list rather
            // than null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    EmotInfo info = getBean(cursor);
                    if (info != null) {
                        list.add(info);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed in finally, so it is released even when the query or getBean
            // throws.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }
}
