/*
 * Stores one string per instance in a disk cache shared by all instances, keyed by the hash code
 * of the path given to the constructor. The shared cache is opened once under a class lock; if
 * opening fails it stays null and every method then returns null, false or 0. Each value is
 * written with its own hash code in front, and get returns it only when that prefix is 0 or
 * matches the stored text; otherwise get removes the entry.
 */
package com.torbedor.net;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.DiskCache;
import com.torbedor.iReader.tools.StorageUtils;

import java.io.File;

public class DiskStringCache implements CacheStore {
    private static DiskCache sharedCache;
    private final String SEPARATOR = "##_#_##";
    /**
     * 30 MiB (30 × 1024 × 1024), passed as the size limit when the shared cache is opened.
     */
    private final long MAX_SIZE = 31457280;
    private final int MAX_COUNT = 6000;
    private long expireTime = 0;
    private String key = null;

    public DiskStringCache(String path) {
        // For example a path of "abc" gives key "96354".
        this.key = String.valueOf(path.hashCode());
        initCache();
    }

    private void initCache() {
        try {
            synchronized (DiskStringCache.class) {
                if (sharedCache == null) {
                    File storeDirectory = getCacheFile(APP.getAppContext(), ".proto");
                    if (!storeDirectory.exists()) {
                        storeDirectory.mkdirs();
                    }
                    // Passes 6000, 1 and MAX_SIZE; this class only reads and writes value index 0
                    // of an entry.
                    sharedCache = DiskCache.open(storeDirectory, 6000, 1, MAX_SIZE);
                }
            }
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
        }
    }

    public File getCacheFile(Context context, String uniqueName) {
        File cacheDir;
        // Uses the app's external cache directory when external storage is mounted or not
        // removable, falling back to a path under StorageUtils.getStoragePath() if that call
        // throws; otherwise uses the internal cache directory.
        if ("mounted".equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
            try {
                cacheDir = context.getExternalCacheDir();
            } catch (Throwable e) {
                cacheDir = new File(StorageUtils.getStoragePath() + "Android/data/" + context.getPackageName() + "/cache/");
            }
        } else {
            cacheDir = context.getCacheDir();
        }
        return new File(cacheDir, uniqueName);
    }

    @Override
    public String get() {
        String data = "";
        if (!contains()) {
            return null;
        }
        try {
            DiskCache.Snapshot snapshot = sharedCache.get(this.key);
            if (snapshot != null) {
                String item = snapshot.getString(0);
                String[] items = item.split("##_#_##");
                if (items != null && items.length >= 2) {
                    // The prefix is the int hash code that put wrote, so parseInt accepts it; a
                    // prefix of 0 also passes the check below.
                    this.expireTime = Integer.parseInt(items[0]);
                    data = items[1];
                    if (this.expireTime == 0 || this.expireTime == data.hashCode()) {
                        return data;
                    }
                    sharedCache.remove(this.key);
                    return null;
                }
            }
        } catch (Throwable e) {
            if (e != null) {
                e.printStackTrace();
            }
            remove();
        }
        // Reached with an empty string when the entry vanished after contains() or its text lacks
        // the separator; also reached after the catch removes the entry.
        return data;
    }

    @Override
    public boolean put(String data) {
        if (sharedCache != null && !TextUtils.isEmpty(data)) {
            try {
                DiskCache.Editor editor = sharedCache.edit(this.key);
                if (editor != null) {
                    // Stores "<hash>##_#_##<text>"; e.g. "abc" is saved as "96354##_#_##abc",
                    // which get accepts because the prefix matches the text's hash code.
                    editor.set(0, String.valueOf(data.hashCode()) + "##_#_##" + data);
                    editor.commit();
                    sharedCache.flush();
                }
            } catch (Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
            } finally {
                clear();
            }
            // Returns true once an edit was attempted, even if no editor was available or the
            // write threw.
            return true;
        }
        return false;
    }

    @Override
    public boolean contains() {
        if (sharedCache != null) {
            try {
                return sharedCache.get(this.key) != null;
            } catch (Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public long size() {
        if (sharedCache != null) {
            return sharedCache.getSize(this.key);
        }
        return 0L;
    }

    @Override
    public void clear() {
    }

    @Override
    public boolean remove() {
        if (sharedCache != null) {
            try {
                return sharedCache.remove(this.key);
            } catch (Throwable e) {
                if (e != null) {
                    e.printStackTrace();
                }
                return false;
            }
        }
        return false;
    }
}
