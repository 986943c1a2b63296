/*
 * Stores emoticon pack records in the "zyeditorpack" table through the shared DBAdapter, as a
 * singleton subclass of BaseDao. getTableColumn declares the schema, getContentValue maps an
 * EmotPackInfo to column values for writes, and getBean maps the current cursor row back into a
 * new bean. update and delete find a row by its id. Unlike the emoticon DAO, queryAll applies no
 * validity filter: it returns every stored pack ordered by show_order and then id, and closes its
 * cursor on every path.
 */
package com.torbedor.iReader.ui.view.widget.editor.db;

import android.content.ContentValues;
import android.database.Cursor;

import idea.BaseDao;

import com.torbedor.iReader.DB.AbsDBAdapter;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.DBAdapter.KeyValue;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.util.ArrayList;

public class ZyEditorPackDAO extends BaseDao<EmotPackInfo> {

    /**
     * These names are used by getTableColumn, getContentValue, getBean and the ORDER BY in
     * queryAll, so renaming one changes the schema and all of those mappings together.
     */
    public final static String KEY_EDITOR_PACK_ID         = "id";                // INTEGER (主键)
    public final static String KEY_EDITOR_PACK_NAME       = "name";              // TEXT (名称)
    public final static String KEY_EDITOR_PACK_SUPPORT    = "support_entrace";   // TEXT (支持场景)
    public final static String KEY_EDITOR_PACK_TYPE       = "type";              // TEXT (类型)
    public final static String KEY_EDITOR_PACK_PACKURL    = "pack_url";          // TEXT (下载地址)
    public final static String KEY_EDITOR_PACK_SHOWWIDTH  = "show_width";        // INTEGER (展示样式宽度)
    public final static String KEY_EDITOR_PACK_SHOWHEIGHT = "show_height";       // INTEGER (展示样式高度)
    public final static String KEY_EDITOR_PACK_EDITWIDTH  = "edit_width";        // INTEGER (编辑样式宽度)
    public final static String KEY_EDITOR_PACK_EDITHEIGHT = "edit_height";       // INTEGER (编辑样式高度)
    public final static String KEY_EDITOR_PACK_ROW        = "row";               // INTEGER (行数)
    public final static String KEY_EDITOR_PACK_COL        = "col";               // INTEGER (列数)
    public final static String KEY_EDITOR_PACK_ORDER      = "show_order";        // INTEGER (表情包显示顺序)
    public final static String KEY_EDITOR_PACK_ICON       = "icon";              // TEXT (表情包展示图标地址)
    public final static String KEY_EDITOR_PACK_DESC1      = "desc1";             // TEXT (表情包描述)
    public final static String KEY_EDITOR_PACK_DESC2      = "desc2";             // TEXT (表情包描述)
    public final static String KEY_EDITOR_PACK_BASEPRICE  = "base_price";        // TEXT (表情包价格)
    public final static String KEY_EDITOR_PACK_AMOUNT     = "amount";            // TEXT (特惠价格)
    public final static String KEY_EDITOR_PACK_FREE       = "is_free";           // INTEGER (是否免费)
    public final static String KEY_EDITOR_PACK_OWN        = "own";               // INTEGER (是否购买)
    public final static String KEY_EDITOR_PACK_UPDATEDTIME= "updated_time";      // INTEGER (更新时间)
    public final static String KEY_EDITOR_PACT_EXT1       = "ext1";              // TEXT (扩展字段1)
    public final static String KEY_EDITOR_PACT_EXT2       = "ext2";              // TEXT (扩展字段2)

    /**
     * Created eagerly when the class loads, so getInstance never returns null and every caller
     * shares this one DAO.
     */
    private static ZyEditorPackDAO instance = new ZyEditorPackDAO();

    public static ZyEditorPackDAO getInstance() {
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
        list.add(new KeyValue(KEY_EDITOR_PACK_ID, "integer primary key autoincrement"));
        list.add(new KeyValue(KEY_EDITOR_PACK_NAME, "text"));
        list.add(new KeyValue(KEY_EDITOR_PACK_SUPPORT, "text"));
        list.add(new KeyValue(KEY_EDITOR_PACK_TYPE, "text"));
        list.add(new KeyValue(KEY_EDITOR_PACK_PACKURL, "text"));
        list.add(new KeyValue(KEY_EDITOR_PACK_SHOWWIDTH, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACK_SHOWHEIGHT, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACK_EDITWIDTH, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACK_EDITHEIGHT, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACK_ROW, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACK_COL, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACK_ORDER, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACK_ICON, "text"));
        list.add(new KeyValue(KEY_EDITOR_PACK_DESC1, "text"));
        list.add(new KeyValue(KEY_EDITOR_PACK_DESC2, "text"));
        // Both price columns are text, so prices are stored and read back as the exact strings the
        // bean holds, with no numeric parsing here.
        list.add(new KeyValue(KEY_EDITOR_PACK_BASEPRICE, "text"));
        list.add(new KeyValue(KEY_EDITOR_PACK_AMOUNT, "text"));
        list.add(new KeyValue(KEY_EDITOR_PACK_FREE, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACK_OWN, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACK_UPDATEDTIME, "integer"));
        list.add(new KeyValue(KEY_EDITOR_PACT_EXT1, "text"));
        list.add(new KeyValue(KEY_EDITOR_PACT_EXT2, "text"));

        return list;
    }

    @Override
    protected ContentValues getContentValue(EmotPackInfo t) {
        ContentValues cv = new ContentValues();
        // The id is written as well, so an update sets the matched row's id to the same value it
        // was found by.
        cv.put(KEY_EDITOR_PACK_ID, t.id);
        cv.put(KEY_EDITOR_PACK_NAME, t.name);
        cv.put(KEY_EDITOR_PACK_SUPPORT, t.support_entrace);
        cv.put(KEY_EDITOR_PACK_TYPE, t.type);
        cv.put(KEY_EDITOR_PACK_PACKURL, t.pack_url);
        // The display and edit sizes and the row and column counts are copied unchanged, with no
        // range check.
        cv.put(KEY_EDITOR_PACK_SHOWWIDTH, t.show_width);
        cv.put(KEY_EDITOR_PACK_SHOWHEIGHT, t.show_height);
        cv.put(KEY_EDITOR_PACK_EDITWIDTH, t.edit_width);
        cv.put(KEY_EDITOR_PACK_EDITHEIGHT, t.edit_height);
        cv.put(KEY_EDITOR_PACK_ROW, t.row);
        cv.put(KEY_EDITOR_PACK_COL, t.col);
        cv.put(KEY_EDITOR_PACK_ORDER, t.order);
        cv.put(KEY_EDITOR_PACK_ICON, t.icon);
        cv.put(KEY_EDITOR_PACK_DESC1, t.desc1);
        cv.put(KEY_EDITOR_PACK_DESC2, t.desc2);
        cv.put(KEY_EDITOR_PACK_BASEPRICE, t.base_price);
        cv.put(KEY_EDITOR_PACK_AMOUNT, t.amount);
        // is_free and own are stored as integers and read back with getInt in getBean.
        cv.put(KEY_EDITOR_PACK_FREE, t.is_free);
        cv.put(KEY_EDITOR_PACK_OWN, t.own);
        cv.put(KEY_EDITOR_PACK_UPDATEDTIME, t.updated_time);
        return cv;
    }

    @Override
    protected EmotPackInfo getBean(Cursor cursor) {
        // Any failure, such as a column missing from the cursor so getColumnIndex gives -1, is
        // logged and gives null. queryAll then leaves that row out of its result.
        try {
            EmotPackInfo pack = new EmotPackInfo();
            pack.id = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_ID));
            pack.name = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_PACK_NAME));
            pack.support_entrace = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_PACK_SUPPORT));
            pack.type = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_TYPE));
            pack.pack_url = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_PACK_PACKURL));
            pack.show_width = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_SHOWWIDTH));
            pack.show_height = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_SHOWHEIGHT));
            pack.edit_width = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_EDITWIDTH));
            pack.edit_height = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_EDITHEIGHT));
            pack.row = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_ROW));
            pack.col = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_COL));
            pack.order = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_ORDER));
            pack.icon = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_PACK_ICON));
            pack.desc1 = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_PACK_DESC1));
            pack.desc2 = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_PACK_DESC2));
            pack.base_price = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_PACK_BASEPRICE));
            pack.amount = cursor.getString(cursor.getColumnIndex(KEY_EDITOR_PACK_AMOUNT));
            pack.is_free = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_FREE));
            pack.own = cursor.getInt(cursor.getColumnIndex(KEY_EDITOR_PACK_OWN));
            // updated_time is read with getLong, while the other integer columns use getInt.
            pack.updated_time = cursor.getLong(cursor.getColumnIndex(KEY_EDITOR_PACK_UPDATEDTIME));
            return pack;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getTableName() {
        return "zyeditorpack";
    }

    @Override
    public long update(EmotPackInfo mEmotPackInfo){
        // A null bean writes nothing and reports 0.
        if (mEmotPackInfo == null) {
            return 0;
        }

        long result = 0;
        try {
            // The id is passed as a string argument for "id=?". If this throws, the exception is
            // logged and the method returns 0.
            result = getDataBase().update(this.getTableName(), this.getContentValue(mEmotPackInfo), "id=?",
                    new String[] { String.valueOf(mEmotPackInfo.id) });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    @Override
    public long delete(EmotPackInfo pack) {
        // The result stays -1 if the adapter throws, and also if pack is null, because reading
        // pack.id then fails. The exception is dropped without logging.
        long result = -1;
        try {
            result = getDataBase().delete(getTableName(), "id=?", new String[] { String.valueOf(pack.id) });
        } catch (Exception e) {

        }
        return result;
    }

    public ArrayList<EmotPackInfo> queryAll() {
        ArrayList<EmotPackInfo> list = new ArrayList<EmotPackInfo>();
        StringBuilder mStringBuilder = new StringBuilder();
        // The sort is by show_order, with id breaking ties. For example, rows (id 5, order 2), (id
        // 9, order 1) and (id 3, order 1) come back as ids 3, 9, 5.
        mStringBuilder.append("select * from ").append("zyeditorpack")
                    .append(" order by ").append(ZyEditorPackDAO.KEY_EDITOR_PACK_ORDER).append(" , ")
                    .append(ZyEditorPackDAO.KEY_EDITOR_PACK_ID);
        Cursor cursor = null;
        try {
            cursor = getDataBase().execRawQuery(mStringBuilder.toString());
            // A null or empty cursor leaves the list empty, so callers get an empty list rather
            // than null.
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    // Rows that getBean cannot map come back as null and are skipped, so one bad
                    // row does not stop the rest from loading.
                    EmotPackInfo info = getBean(cursor);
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
