/*
 * Wraps one SQLiteDatabase, held in mDB, that a subclass creates in init(). open() runs init()
 * only while the database is not open, and close() closes it so a later open() runs init() again.
 * execSQL, execRawQuery, delete and the three transaction calls catch exceptions and print them.
 * query, insert, update, compileStatement and rawQuery only guard against a null mDB and let
 * database exceptions reach the caller. The generators build "create table if not exists"
 * statements from ColumnDef lists.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StringUtil;

import java.util.List;

public abstract class AbsDBAdapter {
    protected SQLiteDatabase mDB;

    /**
     * Any Throwable from init() is logged and swallowed, so callers must check isOpen() afterwards
     * to know whether opening worked.
     */
    public synchronized void open() {
        if (!isOpen()) {
            try {
                init();
            } catch (Throwable e) {
                LOG.E("AbsDBAdapter", e.getMessage(), e);
            }
        }
    }

    /**
     * mDB is not reset to null, so isOpen() then returns false through mDB.isOpen() and the next
     * open() calls init() again.
     */
    public synchronized void close() {
        if (mDB != null) {
            mDB.close();
        }
    }

    /**
     * open() counts the adapter as open only when mDB is non-null and open, so an implementation
     * that leaves mDB unset makes every open() call run it again.
     */
    public abstract void init();


    /**
     * Returns false on any exception, including the NullPointerException thrown while mDB is still
     * null.
     */
    public boolean execSQL(String sql) {
        try {
            mDB.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public void execSQL(String sql, Object[] bindArgs) {
        try {
            mDB.execSQL(sql, bindArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when mDB is null or the query throws; a returned Cursor belongs to the caller,
     * who must close it.
     */
    public Cursor execRawQuery(String sql) {
        Cursor c = null;
        try {
            c = mDB.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }

    /**
     * Returns the number of rows removed, or 0 when mDB is null or the delete throws.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        if (mDB == null) {
            return -0;
        }
        int count = 0;
        try {
            count = mDB.delete(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
                        String having, String orderBy) {
        if (mDB != null) {
            return mDB.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
        }
        return null;
    }

    /**
     * -1 matches what SQLiteDatabase.insert returns on failure, so callers can use one check for
     * both cases.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        if (mDB != null) {
            return mDB.insert(table, nullColumnHack, values);
        }
        return -1;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (mDB != null) {
            return mDB.update(table, values, whereClause, whereArgs);
        }
        return 0;
    }

    public SQLiteStatement compileStatement(String sql) throws SQLException {
        if (mDB != null) {
            return mDB.compileStatement(sql);
        }
        return null;
    }

    public Cursor rawQuery(String sql, String[] selectionArgs){
        if(mDB != null){
            return mDB.rawQuery(sql, selectionArgs);
        }
        return null;
    }

    /**
     * Errors, including a null mDB, are only printed, so callers cannot tell whether a transaction
     * actually started.
     */
    public void beginTransaction() {
        try {
            mDB.beginTransaction();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Without this call between begin and end, endTransaction() rolls the changes back.
     */
    public void setTransactionSuccessful() {
        try {
            mDB.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void endTransaction() {
        try {
            mDB.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isOpen() {
        return mDB != null && mDB.isOpen();
    }

    /**
     * Counts sqlite_master rows whose type is 'table' and name is tb, using bound arguments. count
     * starts at -1 and stays there when the cursor is empty or anything fails, such as rawQuery
     * returning null, so every failure yields false.
     */
    public boolean isTBExist(String tb) {
        String sql = "select count(*) from sqlite_master where type == ? and name == ?";
        Cursor c = null;
        int count = -1;
        try {
            c = rawQuery(sql, new String[]{"table", tb});
            if (c.moveToNext()) {
                count = c.getInt(0);
            }
        } catch (Exception e) {
            if (e != null && !StringUtil.isEmpty(e.getMessage())) {
                LOG.E("SQL", e.getMessage());
            }
        } finally {
            Util.close(c);
        }
        return count > 0;
    }

    public static class ColumnDef {

        public ColumnDef(String name, String type) {
            this.name = name;
            this.type = type;
        }

        public String name;

        public String type;

    }

    /**
     * 创建表的sql语句
     */
    protected String generateCreateTableSql(String tableName, List<ColumnDef> cols) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(tableName);
        sb.append(" (");
        // Null entries are skipped, and a comma follows each column except the one at the last
        // index. Columns [id integer, title text] for table book give "create table if not exists
        // book (id integer,title text);".
        int size = cols.size();
        for (int i = 0; i < size; ++i) {
            ColumnDef col = cols.get(i);
            if (col != null) {
                sb.append(col.name);
                sb.append(' ');
                sb.append(col.type);
                if (i != size - 1) {
                    sb.append(',');
                }
            }

        }
        sb.append(");");
        return sb.toString();
    }

    /**
     * 创建表的sql语句
     */
    protected String generateCreateTableSql(String tableName, List<ColumnDef> cols, String... primaryKeys) {
        StringBuilder sb = new StringBuilder();
        sb.append("create table if not exists ");
        sb.append(tableName);
        sb.append(" (");
        int size = cols.size();
        for (int i = 0; i < size; ++i) {
            ColumnDef col = cols.get(i);
            if (col != null) {
                sb.append(col.name);
                sb.append(' ');
                sb.append(col.type);
                if (i != size - 1) {
                    sb.append(',');
                }
            }

        }

        // With keys (id, title), the example above becomes "... (id integer,title text,primary key
        // (id,title));". With no keys, the output equals the two-argument overload.
        if (primaryKeys.length > 0) {
            sb.append(",primary key (");
            for (int i = 0; i < primaryKeys.length; i++) {
                if (i != 0) {
                    sb.append(',');
                }
                sb.append(primaryKeys[i]);
            }
            sb.append(')');
        }

        sb.append(");");
        return sb.toString();
    }
}
