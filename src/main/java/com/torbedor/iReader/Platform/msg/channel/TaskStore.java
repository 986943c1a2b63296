package com.torbedor.iReader.Platform.msg.channel;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * One file per task, named task_{id}, holding the task's last record (JSON: task, version,
 * interval, preTime, flag, data, route).
 */
public class TaskStore {

    private static final String PREFIX = "task_";
    private static volatile TaskStore sInstance;

    private final File mDir;

    private TaskStore() {
        mDir = new File(APP.getAppContext().getFilesDir(), "msg_task");
        mDir.mkdirs();
    }

    public static TaskStore getInstance() {
        if (sInstance == null) {
            synchronized (TaskStore.class) {
                if (sInstance == null) {
                    sInstance = new TaskStore();
                }
            }
        }
        return sInstance;
    }

    private String pathOf(String id) {
        return new File(mDir, PREFIX + id).getAbsolutePath();
    }

    synchronized void saveTask(MsgTask task) {
        try {
            FILE.writeFile(task.toJson().toString().getBytes("UTF-8"), pathOf(String.valueOf(task.action)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The task's record, or null when it was never stored. */
    public synchronized String readTask(String id) {
        String path = pathOf(id);
        return FILE.isExist(path) ? FILE.read(path) : null;
    }

    public String getTaskRecord(String id) {
        return readTask(id);
    }

    /** The task's data as the server sent it, or "" when the task is unknown. */
    public String get(String id) {
        try {
            String record = readTask(id);
            return record == null ? "" : new JSONObject(record).optString("data", "");
        } catch (Exception e) {
            return "";
        }
    }

    /** Marks the task as run now, so its interval counts from now. */
    public synchronized void updateTask(String id) {
        try {
            String record = readTask(id);
            if (record != null) {
                JSONObject json = new JSONObject(record);
                json.put("preTime", System.currentTimeMillis());
                FILE.writeFile(json.toString().getBytes("UTF-8"), pathOf(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Data the server sent again for a task whose version did not change. */
    synchronized void updateData(String id, String data) {
        try {
            String record = readTask(id);
            if (record != null) {
                JSONObject json = new JSONObject(record);
                json.put("data", data);
                FILE.writeFile(json.toString().getBytes("UTF-8"), pathOf(id));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void deleteTask(String id) {
        new File(pathOf(id)).delete();
    }

    public synchronized List<File> getTaskFiles() {
        List<File> files = new ArrayList<>();
        File[] all = mDir.listFiles();
        if (all != null) {
            for (File file : all) {
                if (file.getName().startsWith(PREFIX)) {
                    files.add(file);
                }
            }
        }
        return files;
    }
}
