/*
 * Keeps one process-wide wrapper around the SharedPreferences file named by PREF_NAME, opened with
 * the application context on first use. Each typed getter reads from prefs, and each setter writes
 * through one shared editor and commits right away. All of these are synchronized on the instance,
 * so calls on one instance do not interleave on the editor.
 */
package storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * 保存一些平台级别的参数到  share preference  中
 */
public class PlatformPrefs {
    private static PlatformPrefs instance;
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    public static final String PREF_NAME = "platForm";

    /**
     * The first call builds the instance, which loads prefs from IreaderApplication; later calls
     * return the stored one.
     */
    public static PlatformPrefs getInstance() {
        if (instance == null) {
            synchronized (PlatformPrefs.class) {
                instance = new PlatformPrefs();
            }
            return instance;
        } else {
            return instance;
        }
    }

    private PlatformPrefs() {
        init(IreaderApplication.getInstance());
    }

    public void init(Context context) {
        initPrefs(context);
    }

    @SuppressLint("CommitPrefEdits")
    private void initPrefs(Context context) {
        // Prefs are loaded once; later init calls with another context keep the first file and
        // editor.
        if (prefs == null) {
            prefs = context.getSharedPreferences(PlatformPrefs.PREF_NAME, APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    public synchronized String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public synchronized void putString(String key, String value) {
        editor.putString(key, value);
        // commit writes to disk before returning; its boolean result is ignored.
        editor.commit();
    }

    public synchronized int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public synchronized void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    public synchronized void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public synchronized void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public synchronized void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    @SuppressLint("ApplySharedPref")
    public synchronized void clearAll() {
        // Uses a fresh editor to remove every key in this file and commit.
        prefs.edit().clear().commit();
    }
}
