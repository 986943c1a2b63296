/*
 * Keeps a second named SharedPreferences file, separate from SPHelper's, with the key names used
 * for ad timing, privacy consent, login state, welfare and guide dialogs, and other one-off flags.
 * A single instance is made on the first getInstance() call and binds its preferences from the
 * application, or from init(Context) while none are bound. The synchronized typed getters read
 * prefs directly, and each setter commits at once through one shared Editor. There is no value
 * cache and no change notification.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class SPHelperTemp {

    /**
     * The file name differs from SPHelper's, so the same key string in both helpers names two
     * independent values.
     */
    public static final String SHAREPREFERENCES_NAME = "com.torbedor.iReader.SharedPreferences.temp";

    //AD
    public static final String KEY_AD_DAY_STANDARD = "adDayStandard";
    //处理广告超时;
    public static final String KEY_AD_HANDLE_TIMEOUT = "adHandleTimeout";

    public static final String KEY_CALENDAR_TIME_SHOWN = "calendarTimeShown";
    //OaId
    public static final String KEY_OAID = "KEY_OAID";

    // 接受隐私协议
    public static final String KEY_PRIVACY_DIALOG_CONFIRM = "privacyDialogConfirm";
    // 展示tts 入口
    public static final String KEY_SHOW_TTS_ENTRANCE = "KEY_SHOW_tts_ENTRANCE";

    // 书架已上报的书籍id
    public static final String KEY_UPLOADED_BOOKSHELF_IDS = "KEY_UPLOADED_BOOKSHELF_IDS";

    // 记录本次安装的版本信息
    public static final String KEY_INSTALL_CUR_VERSION = "KEY_INSTALL_CUR_VERSION";
    // 记录用户阅读时长信息
    public static final String KEY_USER_READTIME_INFO = "KEY_USER_READTIME_INFO";
    // 是否不是第一次登录应用
    public static final String KEY_LOGIN_NOT_FIRST = "loginNotFirst";
    // 登录方式
    public static final String KEY_LOGIN_LAST_TYPE = "loginLastType";

    // 新用户领福利弹窗已显示
    public static final String KEY_USERNEW_WELFARE_DIALOG_SHOWN = "userNewWelfareDialogShown";
    // 新用户领福利弹窗数据
    public static final String KEY_USERNEW_WELFARE_DIALOG_DATA = "userNewWelfareDialogData";
    // 老用户领福利弹窗数据
    public static final String KEY_USEROLD_WELFARE_DIALOG_DATA = "userOldWelfareDialogData";

    // 用户领福利禁用
    public static final String KEY_USERNEW_WELFARE_DIALOG_DISABLE = "userNewWelfareDialogDisable";

    // 新用户引导弹窗
    public static final String KEY_USERNEW_GUIDE_DIALOG_SHOWN = "userNewGuideDialogShown";
    public static final String KEY_USERNEW_GUIDE_DIALOG_DATA = "userNewGuideDialogData";

    // 首次付费确认弹窗
    public static final String KEY_FIRST_BUY_DIALOG_DONE = "firstBuyDialogDone";
    public static final String KEY_FIRST_BUY_DIALOG_NEED = "firstBuyDialogNeed";

    // 全部书架功能引导弹窗
    public static final String KEY_FUNC_BOOKSHELFALL_FOLDER_DONE = "funcBookshelfAllFolderDone";
    public static final String KEY_FUNC_BOOKSHELFALL_FOLDER_NEED = "funcBookshelfAllFolderNeed";

    /* 小红点点击状态信息记录
         PRE + 功能名称
     */
    public static final String KEY_BUBBLE_VIEW_CLICK_PRE = "bubbleViewClickPre_";

    // 通知栏开关引导弹窗显示状态
    public static final String KEY_NOTIFICATION_SWITCH_OBVIOUS_SHOWN = "notificationSwitchObviousShown";

    // 三方登录解绑引导记录前缀
    public static final String KEY_LOGIN_THIRD_UNBIND_GUIDE_PRE = "loginThirdUnbindGuidPre";

    /**
     * Null until the first getInstance() call.
     */
    private static SPHelperTemp instance;

    private SharedPreferences prefs;

    /**
     * Reused for every write; each put is committed immediately, so no edits stay pending.
     */
    private SharedPreferences.Editor editor;

    private SPHelperTemp() {
        init();
    }

    /**
     * Builds the instance on first call, and its constructor binds prefs through
     * IreaderApplication.
     */
    public static SPHelperTemp getInstance() {
        if (instance == null) {
            instance = new SPHelperTemp();
        }
        return instance;
    }

    /**
     * Exposes the same object the getters read, so values committed by the setters are visible
     * through it.
     */
    public SharedPreferences getSharedPreferences() {
        return prefs;
    }

    public void init() {
        ensurePrefs();
    }

    /**
     * Has effect only while prefs is null; after that the context is ignored.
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

    public synchronized void setString(String key, String value) {
        ensurePrefs();
        editor.putString(key, value);
        // Only this setter catches exceptions from commit(); the other setters let them reach the
        // caller.
        try {
            editor.commit();
        } catch (Exception e) {

        }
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
        prefs.getBoolean(key, defaultValue);
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * commit() runs synchronously on the calling thread, and its result is dropped.
     */
    public synchronized void setBoolean(String key, boolean value) {
        ensurePrefs();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
