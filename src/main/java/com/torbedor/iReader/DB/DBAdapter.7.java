package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import app.cloudsync.BookShelf;

public class DBAdapter extends AbsDBAdapter {
    /**
     * 注意：
     *
     * 1. 必须为 DB 操作添加必要注释，如操作的数据表，在哪个模块有调用等
     *
     *
     */

    /* 删除数据，涉及书架相关表时刷新书架 */
    @Override
    public int delete(String tableName, String whereClause, String[] whereArgs) {

        try {
            return super.delete(tableName, whereClause, whereArgs);

        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
            return 0;

        } finally {
            if ("booklist".equals(tableName)
                    || "shelfitem".equals(tableName)
                    || "extra".equals(tableName)) {

                BookShelf.getInstance().invalidate();
            }
        }
    }

    /**
     * 获取书籍id
     *
     * @return id组成的字符串，以,分隔
     */
    public String getBookShelfIds() {
        Cursor cursor = null;
        try {
            cursor = query("booklist", null, null, null,
                    null, null, null);
            if (cursor == null) {
                return null;
            }
            StringBuffer sb = new StringBuffer();
            int col = cursor.getColumnIndex("bookid");
            while (cursor.moveToNext()) {
                int id = cursor.getInt(col);
                if (id > 0) {
                    sb.append(id + ",");
                }
            }
            return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return "";
    }

    @VersionCode(10700)
    public int getBookCountInFolder(int folderId) {
        int bookCount = 0;
        String sql = "select count(*) from shelfitem where item_ext_txt2== ? and shelfItemType == 3";
        Cursor cursor = rawQuery(sql, new String[]{String.valueOf(folderId)});
        try {
            if (cursor != null && cursor.moveToNext()) {
                bookCount = cursor.getInt(0);
            }
        } catch (Exception e) {
        } finally {
            Util.close(cursor);
        }
        return bookCount;
    }

    @VersionCode(10700)
    public void clearFolderNull() {
        Cursor cursor = null;
        try {
            String sql = "select item_ext_txt2 from shelfitem where shelfItemType == 2";
            cursor = execRawQuery(sql);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                int folderId = cursor.getInt(0);
                clearFolderNull(folderId);
            }
        } catch (Exception e) {
        } finally {
            Util.close(cursor);
        }
    }

    @VersionCode(10700)
    public void clearFolderNull(int folderId) {
        if(folderId > 1 && getBookCountInFolder(folderId) == 0) {
            delete("shelfitem", "item_ext_txt2=? and shelfItemType == 2",
                    new String[]{String.valueOf(folderId)});
        }
    }
    @VersionCode(10700)
    public void clearFolderNull(List<Integer> idList) {
        if (idList == null || 0 >= idList.size()) {
            return;
        }
        for (Integer id : idList) {
            clearFolderNull(id.intValue());
        }
    }

    /** 获取文件夹内书籍的排序值 */
    @VersionCode(10700)
    public int queryFirstOrderInFolder(int folderId) {

        Cursor cursor = null;
        int orderInFolder = 1000000;
        try {
            cursor = rawQuery("select shelfItemOrderInFolder from shelfitem where item_ext_txt2 == ? and shelfItemType == 3 order by shelfItemOrderInFolder",
                    new String[]{String.valueOf(folderId)});
            if (cursor.moveToNext()) {
                orderInFolder = cursor.getInt(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return orderInFolder;
    }

    /** 获取文件夹内书籍的排序值 */
    @VersionCode(10700)
    public int queryLastOrderInFolder(int folderId) {

        Cursor cursor = null;
        int order = 1000000;
        try {
            cursor = rawQuery("select shelfItemOrderInFolder from shelfitem where item_ext_txt2 == ? and shelfItemType == 3 order by shelfItemOrderInFolder desc",
                    new String[]{String.valueOf(folderId)});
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

    /** 获取某个排序值后（含）最小的子排序值 */
    @VersionCode(10700)
    public int queryMinValidSecOrder(int firstOrder) {
        Cursor cursor = null;
        int order = 1000000;
        try {
            cursor = rawQuery("select shelfItemOrderInFolder from shelfitem where shelfItemOrder == ? and shelfItemType == 1 order by shelfItemOrderInFolder",
                    new String[]{String.valueOf(firstOrder)});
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

    /** 获取某个排序值后（含）最小的子排序值 */
    @VersionCode(10700)
    public int queryMinValidSecOrder(int firstOrder, int secondOrder) {
        String sql = "select shelfItemOrderInFolder from shelfitem where shelfItemOrder == ? and shelfItemType == 1 and shelfItemOrderInFolder > "
                + secondOrder + " order by shelfItemOrderInFolder";
        Cursor cursor = null;
        int order = 1000000;
        try {
            cursor = rawQuery(sql,
                    new String[]{String.valueOf(firstOrder)});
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

    /** 查询文件夹在书架中的排序 */
    @VersionCode(10700)
    public int queryShelfOrderOfFolder(int id) {
        Cursor cursor = null;
        int order = -1;
        try {
            cursor = rawQuery("select shelfItemOrder from shelfitem where item_ext_txt2==? and shelfItemType == 2",
                    new String[]{String.valueOf(id)});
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

    /** 更新文件夹排序 */
    @VersionCode(10700)
    public int updateFolderShelfOrder(int folderId, int folderOrder) {
        ContentValues values = new ContentValues();
        values.put("shelfItemOrder", folderOrder);
        values.put("shelfItemOrderInFolder", -1);
        String where = "shelfItemType == 2 and item_ext_txt2 == ?";
        return update("shelfitem", values, where, new String[]{String.valueOf(folderId)});
    }

    /** 获取书架的一级排序和文件夹内的二级排序 */
    @VersionCode(10700)
    public int[] queryOrderById(long itemId) {
        // 一级排序
        int firstOrder = 1000000;
        // 二级排序
        int secOrder = -1;
        String sql = "select shelfItemOrder, shelfItemOrderInFolder from shelfitem where shelfItemId=="
                + itemId;
        Cursor cursor = null;
        try {
            cursor = rawQuery(sql,
                    null);
            if (cursor.moveToNext()) {
                firstOrder = cursor.getInt(0);
                secOrder = cursor.getInt(1);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return new int[]{firstOrder, secOrder};
    }

    /** 获取文件夹的一级排序和二级排序 */
    @VersionCode(10700)
    public int[] queryOrderOfFolder(int folderId) {
        Cursor cursor = null;
        int firstOrder = 1000000;
        int secOrder = -1;
        try {
            cursor = rawQuery("select shelfItemOrder, shelfItemOrderInFolder from shelfitem where item_ext_txt2==? and shelfItemType == 2",
                    new String[]{String.valueOf(folderId)});
            if (cursor.moveToNext()) {
                firstOrder = cursor.getInt(0);
                secOrder = cursor.getInt(1);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return new int[]{firstOrder, secOrder};
    }

    @VersionCode(10900)
    public String queryBookAuthor(int bookId, int type) {
        String author = "";
        String sql = "select author from extra where bookid=" + bookId
                + " and type=" + type;
        Cursor cursor = null;
        try {
            cursor = execRawQuery(sql);
            if (cursor.moveToNext()) {
                author = cursor.getString(0);
            }
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        } finally {
            Util.close(cursor);
        }

        return author;
    }

    /**
     * 将路径位于SD卡根目录下的书籍改为新生成的uuid路径，并清空封面路径
     */
    public void fixBookListFromSdToSelf() {
        String sdcardRootPath = StorageUtils.getSdCardRootPath();

        Cursor cursor = null;
        ArrayList<Integer> ids = new ArrayList<Integer>();
        try {
            cursor = query("booklist", null,
                    "path like '" + sdcardRootPath + "%'", null,
                    null, null, null);
            if (cursor == null) {
                return;
            }
            int col = cursor.getColumnIndex("id");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                ids.add(cursor.getInt(col));
                cursor.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (ids.size() == 0) {
            return;
        }
        beginTransaction();
        try {
            SQLiteStatement sql = compileStatement("update booklist set path=?, coverpath='' where id = ?;");
            for (int i = 0, count = ids.size(); i < count; i++) {
                sql.clearBindings();
                sql.bindString(1, UUID.randomUUID().toString());
                sql.bindLong(2, ids.get(i));
                sql.executeUpdateDelete();
            }
            setTransactionSuccessful();
            BookShelf.getInstance().invalidate();
        } catch (Exception e) {
            LOG.E("SQL", e.getMessage());
        }
        endTransaction();
    }

    public void truncateTable(String tableName) {

        // 删除数据后同时清除该表在sqlite_sequence中的自增序列
        delete(tableName, null, null);
        execSQL("DELETE FROM sqlite_sequence WHERE name = '" + tableName
                + "'");
    }

    /**
     * 根据type查询位置信息
     *
     * @param type
     *            3 公开笔记
     *
     */
    public ArrayList<Integer> queryHighLightByType(int type) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        String sqlStr = "highlight where notesType=" + type;
        Cursor c = null;

        try {
            c = DBAdapter.getInstance().execRawQuery(
                    "select id from " + sqlStr);
            if (c == null || c.getCount() <= 0) {
                return list;
            }
            while (c.moveToNext()) {
                list.add(c.getInt(c.getColumnIndex("id")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return list;
    }

    /**
     * 清空公开笔记
     */
    public void deletePublicNote() {
        ArrayList<Integer> ids = queryHighLightByType(3);
        if (ids == null || ids.size() == 0) {
            return;
        }

        ArrayList<String> sqlArr = new ArrayList<String>();
        StringBuilder idsSql = new StringBuilder().append(" IN (");
        for (int id : ids) {
            idsSql.append(id).append(",");
        }
        idsSql.deleteCharAt(idsSql.length() - 1);
        idsSql.append(")");

        sqlArr.add("DELETE FROM highlight WHERE id" + idsSql.toString());
        sqlArr.add("DELETE FROM paragrahIdea WHERE noteid" + idsSql.toString());
        this.beginTransaction();
        try {
            for (String str : sqlArr) {
                this.execSQL(str);
            }
            this.setTransactionSuccessful();
        } catch (Exception e) {
            LOG.e(e);
        }
        this.endTransaction();
    }

    public static class KeyValue {

        public KeyValue(String key, String value) {
            name = key;
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        public String name;
        public String value;
    }

    private static int cachedColumnIndexE = -1;
    private static int bookIdIndex = -1;


    public Cursor queryAllBookForProvider() {
        StringBuilder sql = new StringBuilder();
        sql.append("select y.bookid as bookId, ")
                .append("y.name as bookName, ")
                .append("y.pubisher as coverImageUrl, ")
                .append("z.item_ext_txt3 as author, ")
                .append("y.readpercent as readProgress, ")
                .append("y.type!=24 as isAudio ").append("from ")
                .append("(select shelfItemId,shelfItemOrder,shelfItemOrderInFolder from shelfitem where shelfitemType==1 ")
                .append("union ")
                .append("select zx.shelfItemId,zy.shelfItemOrder,zx.shelfItemOrderInFolder from (select shelfItemId,shelfItemOrder,shelfItemOrderInFolder,item_ext_txt2 from shelfitem where shelfitemType==3) zx ")
                .append("left join  (select shelfItemId,shelfItemOrder,shelfItemOrderInFolder,item_ext_txt2 from shelfitem where shelfitemType==2) zy on zx.item_ext_txt2=zy.item_ext_txt2) x  ")
                .append("left join booklist y  on x.shelfItemId=y.id ")
                .append("left join extra z  on y.bookid= z.bookid ")
                .append("order by shelfItemOrder, shelfItemOrderInFolder");

        try {
            return DBAdapter.getInstance().execRawQuery(sql.toString());

        } catch (Exception e) {
            return null;
        }
    }
}
