package com.torbedor.iReader.task;

import com.torbedor.iReader.DB.TaskDatabase;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Records which features the user used each day: feature n sets bit n % 32 of feature column
 * n / 32 in today's row of the task database.
 */
public class TaskMgr {
    private static final int BITS_PER_COLUMN = 32;
    private static final TaskMgr instance = new TaskMgr();

    public static TaskMgr getInstance() {
        return instance;
    }

    public void addFeatureTask(int feature) {
        int columns = TaskDatabase.featureColumns.length;
        if (feature < 0 || feature >= columns * BITS_PER_COLUMN) {
            return;
        }
        long[] features = new long[columns];
        features[feature / BITS_PER_COLUMN] = 1L << (feature % BITS_PER_COLUMN);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        TaskDatabase.getInstance().saveTaskRecord(new TaskItem(today, features));
    }
}
