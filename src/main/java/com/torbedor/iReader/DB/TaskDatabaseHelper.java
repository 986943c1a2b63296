/*
 * Keeps the SQLite database that holds task data, creating its schema from the SQL string that
 * TaskDatabase supplies. Most callers share one lazily built instance named "task.db", while the
 * public constructor opens a separate prefixed file. Both pass schema version 4, so
 * SQLiteOpenHelper calls onCreate, onUpgrade or onDowngrade by comparing the stored version with
 * 4.
 */
package com.torbedor.iReader.DB;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;

public class TaskDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set to true only after onUpgrade's createTables call returns, so a failing execSQL leaves it
     * false.
     */
    public boolean upgraded = false;
    private static TaskDatabaseHelper instance = null;

    private TaskDatabaseHelper() {
        super(IreaderApplication.getInstance(), "task.db", null, 4);
    }

    public TaskDatabaseHelper(String prefix) {
        // A prefix of "user1" gives the file "user1task.db"; a prefix that StringUtil.isEmpty
        // reports empty falls back to the shared "task.db" name.
        super(IreaderApplication.getInstance(), StringUtil.isEmpty(prefix) ? "task.db" : prefix + "task.db", null, 4);
    }

    public static TaskDatabaseHelper getInstance() {
        if (null == instance) {
            // The second null check inside the lock stops two threads that both saw null from each
            // building a helper.
            synchronized (TaskDatabaseHelper.class) {
                if (null == instance) {
                    instance = new TaskDatabaseHelper();
                }
            }
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        this.createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.E("TaskMgr", "onUpgrade " + "\noldVersion = " + oldVersion + ", newVersion =" + newVersion);
        // Upgrades rebuild from the same create SQL as a fresh install rather than running
        // per-version steps.
        this.createTables(db);
        upgraded = true;
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        LOG.E("TaskMgr", "onDowngrade " + "\noldVersion = " + oldVersion + ", newVersion =" + newVersion);
        this.dropTables(db);
        this.createTables(db);
    }

    private void createTables(SQLiteDatabase db) {
        db.execSQL(TaskDatabase.getInstance().getCreateTableSql());
    }

    private void dropTables(SQLiteDatabase db) {
    }
}
