/*
 * Stores feature flag records, one per date, in the featuretask table of task.db through a
 * singleton adapter over TaskDatabaseHelper. saveTaskRecord merges a TaskItem into the row for its
 * date with bitwise OR, or inserts a new row, and queryFeatureFlags ORs the feature columns of all
 * rows into four longs. init opens the writable database once, and close drops the singleton so
 * the next getInstance reopens it. Errors are logged rather than thrown.
 */
package com.torbedor.iReader.DB;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.task.TaskItem;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.List;

public class TaskDatabase extends AbsDBAdapter
{
    private static final String logTag = "TaskMgr";
    
    public static final String databaseName = "task.db";
    
    public static final int databaseVersion = 4;
    
    public static final String tableName = "featuretask";
    
    private static final String idColumn = "id";
    
    private static final String dateColumn = "date";
    
    private static final String feature1Column = "feature1";
    
    private static final String feature2Column = "feature2";
    
    private static final String feature3Column = "feature3";
    
    private static final String feature4Column = "feature4";
    
    private static final String params1Column = "params1";
    
    private static final String params2Column = "params2";
    
    private static final String params3Column = "params3";
    
    private static final String params4Column = "params4";
    
    /**
     * Index i maps to feature column i for both getFeature(i) and flag[i]; the length of 4 caps
     * how many features are stored.
     */
    public static final String[] featureColumns = { feature1Column, feature2Column, feature3Column, feature4Column };
    
    private static TaskDatabase instance;
    
    private TaskDatabaseHelper helper;
    
    private TaskDatabase()
    {
        init();
    }
    
    public static TaskDatabase getInstance()
    {
        if (instance == null)
        {
            synchronized (TaskDatabase.class)
            {
                if (instance == null)
                {
                    instance = new TaskDatabase();
                }
            }
        }
        return instance;
    }
    
    /**
     * If getWritableDatabase throws, the error is logged and mDB stays null, so a later init call
     * tries again.
     */
    @Override
    synchronized public void init()
    {
        if (helper == null)
        {
            helper = TaskDatabaseHelper.getInstance();
        }
        try
        {
            if (mDB == null)
            {
                mDB = helper.getWritableDatabase();
            }
        }
        catch (Throwable e)
        {
            LOG.E(logTag, e.getMessage(), e);
        }
    }
    
    @Override
    synchronized public void close()
    {
        super.close();
        // Clearing the singleton makes the next getInstance build a new adapter whose constructor
        // calls init and reopens the database.
        instance = null;
    }
    
    synchronized public String getCreateTableSql()
    {
        return generateCreateTableSql(tableName, buildColumnDefinitions());
    }
    
    private List<ColumnDef> buildColumnDefinitions()
    {
        ArrayList<ColumnDef> ret = new ArrayList<ColumnDef>();
        ret.add(new ColumnDef(idColumn, "integer primary key autoincrement"));
        ret.add(new ColumnDef(dateColumn, "text"));
        ret.add(new ColumnDef(feature1Column, "text"));
        ret.add(new ColumnDef(feature2Column, "text"));
        ret.add(new ColumnDef(feature3Column, "text"));
        ret.add(new ColumnDef(feature4Column, "text"));
        ret.add(new ColumnDef(params1Column, "text"));
        ret.add(new ColumnDef(params2Column, "text"));
        ret.add(new ColumnDef(params3Column, "text"));
        ret.add(new ColumnDef(params4Column, "text"));
        return ret;
    }
    
    synchronized public void saveTaskRecord(TaskItem p) throws IndexOutOfBoundsException
    {
        if (p == null)
            return;
        
        // Example: an item with 6 features is cut to 4; an item with 2 features touches only
        // feature1 and feature2.
        final int col = Math.min(p.getFeatureCount(), featureColumns.length);
        
        //test insert current date item
        String[] testColumn = { idColumn };
        String[] testSelection = { p.getDate() };
        
        Cursor cur = null;
        try
        {
            // The row is found by exact string equality on date, so two formats of the same day
            // produce separate rows.
            cur = query(tableName, testColumn, "date=?", testSelection, null, null, null);
            if (cur != null && cur.getCount() > 0)
            {
                //updateColumn
                Object[] values = new Object[col + 1];
                StringBuilder sql = new StringBuilder();
                sql.append("update ");
                sql.append(tableName);
                sql.append(" set ");
                // For col = 2 this builds "update featuretask set feature1=(feature1|?) ,
                // feature2=(feature2|?) where date=? ". SQLite's | works on integers, so a stored
                // 5 merged with 2 becomes 7, and bits already set are never cleared.
                for (int i = 0; i < col; i++)
                {
                    sql.append(featureColumns[i]);
                    sql.append("=(");
                    sql.append(featureColumns[i]);
                    sql.append("|?)");
                    if (i != col - 1)
                        sql.append(" , ");
                }
                sql.append(" where ");
                sql.append(dateColumn);
                sql.append("=? ");
                LOG.I("LOG", "UPDATE FEATURE SQL:" + sql.toString());
                for (int i = 0; i < col; i++)
                {
                    values[i] = p.getFeature(i);
                }
                values[col] = p.getDate();
                
                execSQL(sql.toString(), values);
            }
            else
            {
                //insert items
                ContentValues cv = new ContentValues();
                cv.put(dateColumn, p.getDate());
                // On insert, feature columns at index col or above stay NULL.
                for (int i = 0; i < col; i++)
                {
                    cv.put(featureColumns[i], p.getFeature(i));
                }
                insert(tableName, null, cv);
            }
        }
        catch (Throwable e)
        {
            LOG.E(logTag, e.getMessage(), e);
        }
        finally
        {
            Util.close(cur);
        }
    }
    
    synchronized public long[] queryFeatureFlags()
    {
        Cursor cur = null;
        final int[] tindex = new int[featureColumns.length];
        final long[] flag = new long[tindex.length];
        try
        {
            boolean hasColumns = false;
            cur = query(tableName, null, null, null, null, null, null);
            // An empty table, or a table missing any feature column, leaves hasColumns false, so
            // the loop is skipped and four zeros are returned.
            if (cur != null && cur.getCount() > 0)
            {
                hasColumns = true;
                for (int i = 0; i < flag.length; i++)
                {
                    tindex[i] = cur.getColumnIndex(featureColumns[i]);
                    hasColumns &= (tindex[i] != -1);
                }
            }
            // hasColumns is true only after cur was checked non-null, so cur is safe to use in
            // this loop.
            while (hasColumns && cur.moveToNext())
            {
                for (int i = 0; i < flag.length; i++)
                {
                    // Example: two rows with feature1 values 1 and 4 give flag[0] = 5.
                    flag[i] |= cur.getLong(tindex[i]);
                }
            }
            return flag;
        }
        catch (Throwable e)
        {
            LOG.E(logTag, e.getMessage(), e);
            return flag;
        }
        finally
        {
            Util.close(cur);
        }
    }
    
}
