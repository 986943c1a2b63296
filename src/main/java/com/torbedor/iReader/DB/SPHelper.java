/*
 * Persists app settings in one named SharedPreferences file through a single eagerly created
 * instance. The preferences come from the application on construction, or from init(Context) while
 * none are bound. The synchronized typed getters and setters read prefs directly and commit each
 * write at once through one shared Editor. The inner PrefCache adds a map of values already read
 * and, after a write, calls each registered DataPrefObserver with the key, old value and new
 * value; the idea switch, socket token and message-id history accessors go through it. clear()
 * empties both the cache and the file.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SPHelper {

    public static final String SHAREPREFERENCES_NAME = "com.torbedor.iReader.SharedPreferences";

    // 是否使用sd卡 key
    public static final String KEY_STORAGE_NOT_SD = "storageNotUseSd";
    // 游客鲜花id
    public static final String KEY_UNLOGIN_FLOWER_NAME = "unloginFlowerName";

    /**
     * Created when the class is first loaded, so the constructor's ensurePrefs() runs against
     * IreaderApplication.getInstance() at that moment.
     */
    private static final SPHelper instance = new SPHelper();

    private SharedPreferences prefs;

    /**
     * One Editor is reused for every write, and each put is followed by commit(), so edits never
     * pile up between calls.
     */
    private SharedPreferences.Editor editor;

    /**
     * Filled only by PrefCache and emptied only by clear(). The plain setters and removeKey()
     * leave it alone, so a key read through PrefCache should also be written through PrefCache, or
     * it keeps returning the cached value.
     */
    private Map<String, Object> valueCache = Collections.synchronizedMap(new HashMap<String, Object>());

    public static SPHelper getInstance() {
        return instance;
    }

    private SPHelper() {
        init();
    }

    public void init() {
        ensurePrefs();
    }

    /**
     * Has effect only while prefs is null; once preferences are bound, the given context is
     * ignored.
     */
    public void init(Context context) {
        ensurePrefs(context);
    }

    @SuppressLint("CommitPrefEdits")
    private void ensurePrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(SHAREPREFERENCES_NAME, APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void ensurePrefs() {
        if (prefs == null) {
            prefs = IreaderApplication.getInstance().getSharedPreferences(SHAREPREFERENCES_NAME, APP.getPreferenceMode());
            editor = prefs.edit();
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        ensurePrefs();
        return prefs.getString(key, defaultValue);
    }

    /**
     * commit() writes synchronously on the calling thread, and its boolean result is dropped here.
     */
    public synchronized void setString(String key, String value) {
        ensurePrefs();
        editor.putString(key, value);
        editor.commit();
    }

    public synchronized int getInt(String key, int defaultValue) {
        ensurePrefs();
        return prefs.getInt(key, defaultValue);
    }

    public synchronized void setInt(String key, int value) {
        ensurePrefs();
        editor.putInt(key, value);
        editor.commit();
    }

    public synchronized long getLong(String key, long defaultValue) {
        ensurePrefs();
        return prefs.getLong(key, defaultValue);
    }

    public synchronized void setLong(String key, long value) {
        ensurePrefs();
        editor.putLong(key, value);
        editor.commit();
    }

    public synchronized float getFloat(String key, float defaultValue) {
        ensurePrefs();
        return prefs.getFloat(key, defaultValue);
    }

    public synchronized void seFloat(String key, float value) {
        ensurePrefs();
        editor.putFloat(key, value);
        editor.commit();
    }

    public synchronized boolean getBoolean(String key, boolean defaultValue) {
        ensurePrefs();
        return prefs.getBoolean(key, defaultValue);
    }

    public synchronized void setBoolean(String key, boolean value) {
        ensurePrefs();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Removes every key in this preferences file, not only the cached ones, and returns commit()'s
     * result.
     */
    public boolean clear() {
        valueCache.clear();
        return editor.clear().commit();
    }

    /**
     * Each key must keep one value type, because the getters cast the cached Object: a key cached
     * as Integer and read with getBoolean2 throws ClassCastException. A missing key caches the
     * given default, so a later call with a different default still returns the first one.
     */
    class PrefCache {
        protected boolean getBoolean2(String key, boolean defaultValue) {
            if (valueCache.containsKey(key)) {
                return (Boolean) valueCache.get(key);
            } else {
                ensurePrefs();
                boolean value = prefs.getBoolean(key, defaultValue);
                valueCache.put(key, value);
                return value;
            }
        }

        protected int getInt2(String key, int defaultValue) {
            if (valueCache.containsKey(key)) {
                return (Integer) valueCache.get(key);
            } else {
                ensurePrefs();
                int value = prefs.getInt(key, defaultValue);
                valueCache.put(key, value);
                return value;
            }
        }

        protected long getLong2(String key, long defaultValue) {
            if (valueCache.containsKey(key)) {
                return (Long) valueCache.get(key);
            } else {
                ensurePrefs();
                long value = prefs.getLong(key, defaultValue);
                valueCache.put(key, value);
                return value;
            }
        }

        protected String getString2(String key, String defaultValue) {
            if (valueCache.containsKey(key)) {
                return (String) valueCache.get(key);
            } else {
                ensurePrefs();
                String value = prefs.getString(key, defaultValue);
                valueCache.put(key, value);
                return value;
            }
        }

        protected float getFloat2(String key, float defaultValue) {
            if (valueCache.containsKey(key)) {
                return (Float) valueCache.get(key);
            } else {
                ensurePrefs();
                float value = prefs.getFloat(key, defaultValue);
                valueCache.put(key, value);
                return value;
            }
        }

        /**
         * The cache and the observers are touched only when commit() succeeds. Observers are
         * notified even when value equals oldValue.
         */
        protected boolean setFloat(String key, float value, float oldValue) {
            ensurePrefs();
            editor.putFloat(key, value);
            boolean result = editor.commit();
            if (result) {
                valueCache.put(key, value);
                notifyObservers(key, oldValue, value);
            }
            return result;
        }

        protected boolean setBoolean2(String key, boolean value, boolean oldValue) {
            ensurePrefs();
            editor.putBoolean(key, value);
            boolean result = editor.commit();
            if (result) {
                valueCache.put(key, value);
                notifyObservers(key, oldValue, value);
            }
            return result;
        }

        protected boolean setInt2(String key, int value, int oldValue) {
            ensurePrefs();
            editor.putInt(key, value);
            boolean result = editor.commit();
            if (result) {
                valueCache.put(key, value);
                notifyObservers(key, oldValue, value);
            }
            return result;
        }

        protected boolean setLong2(String key, long value, long oldValue) {
            ensurePrefs();
            editor.putLong(key, value);
            boolean result = editor.commit();
            if (result) {
                valueCache.put(key, value);
                notifyObservers(key, oldValue, value);
            }
            return result;
        }

        /**
         * Always notifies; setString2 with notify false writes without callbacks.
         */
        protected boolean setString3(String key, String value, String oldValue) {
            return setString2(key, value, oldValue, true);
        }

        /**
         * Unlike the other setters, this one updates the cache whatever commit() returns, and
         * observers still run after a failed commit.
         */
        protected boolean setString2(String key, String value, String oldValue, boolean notify) {
            ensurePrefs();
            editor.putString(key, value);
            boolean result = editor.commit();
            valueCache.put(key, value);
            if (notify) {
                notifyObservers(key, oldValue, value);
            }
            return result;
        }
    }

    private PrefCache prefCache = new PrefCache();

    /**
     * Called on the thread that performed the write, while the observers list is locked.
     */
    public interface DataPrefObserver { // Data层设置发生变化
        void onPrefChanged(String key, Object oldValue, Object newValue);
    }

    /**
     * isIdeaSwitchOn() is evaluated before the write, so oldValue is the value before the change,
     * or the default true if nothing was stored yet. A first setIdeaSwitch(false) notifies
     * observers with (key_idea_switch, true, false).
     */
    public boolean setIdeaSwitch(boolean ideaSwitchOn) {
        return prefCache.setBoolean2("key_idea_switch", ideaSwitchOn,
                isIdeaSwitchOn());
    }

    public boolean isIdeaSwitchOn() {
        return prefCache.getBoolean2("key_idea_switch", true);
    }

    /**
     * The previous token, read through the cache, is passed as oldValue; a token that was never
     * set reports "".
     */
    public boolean setSocketToken(String token) {
        return prefCache.setString3("key_nocket_socket_token", token, getSocketToken());
    }

    public String getSocketToken() {
        return prefCache.getString2("key_nocket_socket_token", "");
    }

    public boolean saveMessageIdHistoryData(String data) {
        return prefCache.setString3("key_nocket_messid_history", data, getMessageIdHistoryData());
    }

    public String getMessageIdHistoryData() {
        return prefCache.getString2("key_nocket_messid_history", "");
    }

    private List<DataPrefObserver> observers = new ArrayList<DataPrefObserver>();

    /**
     * Iterates while holding the observers lock. An observer that registers or unregisters from
     * its callback changes the list mid-loop and can make the loop throw
     * ConcurrentModificationException.
     */
    private void notifyObservers(String key, Object oldValue, Object newValue) {
        synchronized (observers) {
            for (DataPrefObserver observer : observers) {
                observer.onPrefChanged(key, oldValue, newValue);
            }
        }
    }

    /**
     * Null and already registered observers are ignored, so each observer is called at most once
     * per change.
     */
    public void registerDataPrefObserver(DataPrefObserver observer) {
        synchronized (observers) {
            if (observer != null && !observers.contains(observer))
                observers.add(observer);
        }
    }

    public void unregisterDataPrefObserver(DataPrefObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * 获取 心跳检测, 默认 0;
     */
    public long getHeartBeatPeriod() {
        // Fixed value; nothing is read from prefs.
        return 0;
    }

    /**
     * 设置 心跳检测 时间;
     */
    public boolean setHeartBeatPeriod(long period) {
        // Stores nothing and always reports false.
        return false;
    }

    /**
     * Deletes from the file only; a value for this key held in valueCache is still returned by the
     * PrefCache getters.
     */
    public void removeKey(String key) {
        ensurePrefs();
        editor.remove(key);
        editor.commit();
    }
}
