package com.torbedor.iReader.crashcollect;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Gathers the crash files CrashHandler wrote into the log folder that is uploaded, as one JSON
 * record each, and keeps that folder within its count, size and age limits.
 */
public class CrashCollector {

    private String mTopic = "exception";
    private String mUploadUrl;
    private long mMaxSize = 300 * 1024;
    private int mMaxCount = 100;
    private String mPath;
    private int mKeepDays = 30;

    public void configure(String topic, String uploadUrl, long maxSize, int maxCount, String path, int keepDays) {
        mTopic = topic;
        mUploadUrl = uploadUrl;
        mMaxSize = maxSize;
        mMaxCount = maxCount;
        mPath = path;
        mKeepDays = keepDays;
    }

    public String getTopic() {
        return mTopic;
    }

    public String getUploadUrl() {
        return mUploadUrl;
    }

    /** The folder of the gathered records. */
    public String getPath() {
        if (mPath == null) {
            mPath = PATH.getLogDir() + ".cshiz";
        }
        return mPath.endsWith("/") ? mPath : mPath + "/";
    }

    /** The gathered records, oldest first. */
    public File[] getLogFiles() {
        File[] files = new File(getPath()).listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        return files;
    }

    /** Moves the new crash files into the log folder, each with the extra fields given. */
    public void collect(JSONObject extra) {
        File dir = CrashHandler.getInstance().getCrashDir();
        File[] crashes = dir == null ? null : dir.listFiles();
        if (crashes != null) {
            FILE.createDir(getPath());
            for (File crash : crashes) {
                try {
                    JSONObject record = extra == null ? new JSONObject() : new JSONObject(extra.toString());
                    record.put("topic", mTopic);
                    record.put("time", crash.lastModified());
                    record.put("content", FILE.read(crash.getAbsolutePath()));
                    FILE.writeFile(record.toString().getBytes("UTF-8"), getPath() + crash.getName() + ".log");
                } catch (JSONException | java.io.IOException e) {
                    LOG.e(e);
                }
                crash.delete();
            }
        }
        trim();
    }

    private void trim() {
        File[] files = getLogFiles();
        long expire = System.currentTimeMillis() - mKeepDays * 24L * 60 * 60 * 1000;
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        int count = files.length;
        for (File f : files) {
            if (f.lastModified() < expire || count > mMaxCount || total > mMaxSize) {
                total -= f.length();
                count--;
                f.delete();
            }
        }
    }
}
