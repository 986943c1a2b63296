/*
 * Holds the app-wide general settings stored in the GeneralSetting SharedPreferences file. load()
 * builds a fresh instance and fills each public field from its stored key or a default. Each
 * change, enable or disable method sets one field in memory and then writes it back, through the
 * instance's own prefs handle, under the key load() reads. Some setters also queue a TaskMgr
 * feature task or pass a new skin name to VolleyLoader. reset() empties the file but leaves the
 * fields of existing instances as they were, so a later load() is needed to see the defaults.
 */
package com.torbedor.iReader.read.Config;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.Util;

public class Config_General {
	public static final String DEFAULT_FILE = "GeneralSetting";
    
	public int mRecentListSortType;
	public int mRecentListFilterType;
	public int mFileBrowserSortType;
	public int mFileBrowserFilterType;
	public String mLastBrowseDir;
	public int mScreenOrientation;
	public String mBackupPath;
	public boolean mDisableAnimation;
	public boolean mDisableCover = false;
	public boolean mDisableOnlineCover;
	public String mReaderSkin;
	public String mBookShlefClassList;
	public String mBookShlefCurrClass;
	public boolean mDisableBookShelfCoverFlow;
	/**
	 * Opened at construction with the same file name and mode that load() uses for its local
	 * handle, so the setters write to the file load() reads.
	 */
	SharedPreferences prefs = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPreferenceMode());
    public boolean mAutoNightSwitch; // 自动夜间模式开关
    public int mRestInterval;
    public int mScreenBrightnessStep;    
    public boolean mEnableDebugDrawRenderArea;
    public boolean mEnableDebugDrawMarginArea;
    public boolean mEnableDebugDrawSectArea;
    public boolean mEnableDebugDrawLineArea;
    public boolean mEnablePush;
    public boolean mEnablePushCalendar;
    public boolean mEnableMsgBanner;
    public boolean mEnableNight;// 夜间模式,
    public boolean mReadNightMode;//阅读状态下的夜间模式
    public boolean mIsShowUpdateInfo;// 更新提示小红点开关
    public boolean mEnableShowOptionMenu;
    public boolean mMaxReadMode;
    public boolean mEnableAppLock;
    public String mAppLockPassword;
    public String mReadCurrStyle;
    public boolean mAutoDownloadFont;

    /**
     * Each key string here must match the one its setter writes, and several differ from their
     * field names: mBookShlefCurrClass is stored under BookShlefClassName, mReaderSkin under
     * ReaderTheme and mDisableAnimation under DisableAntimation. Renaming a key without moving the
     * stored value makes the next load() return the default.
     */
    public static final Config_General load()
    {
    	Config_General config = new Config_General();
    	SharedPreferences p = APP.getAppContext().getSharedPreferences(DEFAULT_FILE, APP.getPreferenceMode());
    	config.mRecentListSortType = Util.getIntValue(p, "RecentListSortType", 0);
    	config.mRecentListFilterType = Util.getIntValue(p, "RecentListFilterType", 0);
    	config.mFileBrowserSortType = Util.getIntValue(p, "FileBrowserSortType", 0);
    	config.mFileBrowserFilterType = Util.getIntValue(p, "FileBrowserFilterType", 8);
    	config.mScreenOrientation = Util.getIntValue(p, "ScreenOrientation", Configuration.ORIENTATION_LANDSCAPE);
    	config.mBackupPath = Util.getStrValue(p, "BackupPath", StorageUtils.getStoragePath());
    	config.mLastBrowseDir = Util.getStrValue(p, "LastBrowseDir", "/");
        config.mEnableDebugDrawRenderArea = p.getBoolean("EnableDrawRenderArea", false);
        config.mEnableDebugDrawMarginArea = p.getBoolean("EnableDrawMarginArea", false);
        config.mEnableDebugDrawSectArea = p.getBoolean("EnableDrawSectArea", false);
        config.mEnableDebugDrawLineArea = p.getBoolean("EnableDrawLineArea", false);
        config.mDisableAnimation = p.getBoolean("DisableAntimation", true);
		config.mDisableCover = p.getBoolean("DisableShelfCover", false);
        config.mDisableBookShelfCoverFlow = p.getBoolean("DisableCoverFlow", false);

        config.mReaderSkin = Util.getStrValue(p, "ReaderTheme", ITheme.DEFAULT_SKIN_NAME);

        // The default list holds a single entry whose className is the same text as the default
        // current class read next, so when neither key is stored the current class exists in the
        // list.
        config.mBookShlefClassList = Util.getStrValue(p, "BookShlefClassList", "[{className:全部图书,classType:0}]");

        config.mBookShlefCurrClass = Util.getStrValue(p, "BookShlefClassName", "全部图书");
        
        config.mAutoNightSwitch = p.getBoolean("AutoNightMode", false);
        config.mEnableNight = p.getBoolean("EnableNight", false);
        config.mReadNightMode = p.getBoolean("KEY_READ_NIGHT", false);
        
        config.mReadCurrStyle=Util.getStrValue(p, "ReadStyleRec",ReadConfigConstants.DEFAULT_THEME);
        
        //判断值
        if(!ConfigMgr.isValidedThemes(config.mReadCurrStyle)){
        	config.mReadCurrStyle = ReadConfigConstants.DEFAULT_THEME;
        }
        
        config.mEnablePush = p.getBoolean("EnablePush", true);
        config.mEnablePushCalendar = p.getBoolean("EnableCalendarPush", true);
        config.mEnableMsgBanner = p.getBoolean("EnableMsgBanner", true);
        config.mEnableAppLock = p.getBoolean("EnableAppLock", false);
        // Read with no default string, so an absent password leaves the field null and callers
        // must handle null.
        config.mAppLockPassword = p.getString("AppLockPassword", null);
        config.mAutoDownloadFont = p.getBoolean("atuo_download_font", true);
        return config;
    }
	
    /**
     * The constructor is private, so instances only come from load().
     */
    private Config_General()
    {
    }
    
    /**
     * Other Config_General instances keep their own copies of the fields, so they see a change
     * made through this or any other setter only after a new load().
     */
    public void changeRecentListSortTypeTo(int newType)
    {
    	mRecentListSortType = newType;
    	Util.setSetting(prefs, "RecentListSortType", mRecentListSortType);
    }

    public void changeBookShelfClassList(String json){
        mBookShlefClassList=json;
    	Util.setSetting(prefs, "BookShlefClassList", mBookShlefClassList);
    }

    public void changeNight(boolean change){
        boolean old=mEnableNight;
        mEnableNight = change;
        Util.setSetting(prefs, "EnableNight", mEnableNight);
        // After saving, the change queues TaskMgr feature task 9; changeReadNight queues the same
        // task id.
        TaskMgr.getInstance().addFeatureTask(9);
    }
    
    public void changeReadNight(boolean change)
    {
    	boolean old=mReadNightMode;
    	mReadNightMode = change;
    	Util.setSetting(prefs, "KEY_READ_NIGHT", mReadNightMode);
    	TaskMgr.getInstance().addFeatureTask(9);
    }

    public void changePush(boolean enable){
        mEnablePush = enable;
        Util.setSetting(prefs, "EnablePush", mEnablePush);
    }

    public void changePushCalendar(boolean enable){
        mEnablePushCalendar = enable;
        Util.setSetting(prefs, "EnableCalendarPush", mEnablePushCalendar);
    }

    public void changeMsgBanner(boolean enable){
        mEnableMsgBanner = enable;
        Util.setSetting(prefs, "EnableMsgBanner", mEnableMsgBanner);
    }
    
    public void enableAutoNightMode(boolean enable) {
        mAutoNightSwitch = enable;
        Util.setSetting(prefs, "AutoNightMode", mAutoNightSwitch);
    }
    public void changeAppLockSwitch(boolean enable)
    {
    	mEnableAppLock=enable;
    	Util.setSetting(prefs, "EnableAppLock", mEnableAppLock);
    }

    public void changeAppLockPassword(String psd){
        mAppLockPassword = psd;
        Util.setSetting(prefs, "AppLockPassword", mAppLockPassword);
        // After the password is saved, feature task 14 is queued.
        TaskMgr.getInstance().addFeatureTask(14);
    }

    public void changeReadStyleRec(String themeName){
        mReadCurrStyle=themeName;
        Util.setSetting(prefs, "ReadStyleRec", mReadCurrStyle);
    }

    public void changeBookShelfCurrClass(String c){
        mBookShlefCurrClass=c;
        Util.setSetting(prefs, "BookShlefClassName", mBookShlefCurrClass);
    }
    
    @SuppressLint("ApplySharedPref")
    public void reset()
    {
        // commit() writes synchronously on the calling thread, and the annotation silences the
        // lint warning about using commit instead of apply. The fields of this object keep their
        // current values.
        prefs.edit().clear().commit();
    }

    public void changeReaderSkinTo(String name)
    {
        mReaderSkin = name;
        // The loader gets the new skin name before the name is saved under ReaderTheme, the key
        // load() reads into mReaderSkin.
        VolleyLoader.getInstance().switchSkinName(name);
        Util.setSetting(prefs, "ReaderTheme", name);
    }
    
    public void disableAnimation(boolean disable){
    	mDisableAnimation = disable;
        Util.setSetting(prefs, "DisableAntimation", mDisableAnimation);
    }
    
    public void disableOnlineCover(boolean disable){
        // Writes mDisableCover under DisableShelfCover, the same field and key pair that load()
        // reads.
        mDisableCover = disable;
        Util.setSetting(prefs, "DisableShelfCover", mDisableCover);
    }

    public void disableBookShelfCoverFlow(boolean disable)
    {
        mDisableBookShelfCoverFlow=disable;
        Util.setSetting(prefs,"DisableCoverFlow",mDisableBookShelfCoverFlow);
    }
    
    public void enableDebugDrawRenderArea(boolean enable){
        mEnableDebugDrawRenderArea=enable;
        Util.setSetting(prefs, "EnableDrawRenderArea", mEnableDebugDrawRenderArea);
    }
    
    public void enableDebugDrawMarginArea(boolean enable){
        mEnableDebugDrawMarginArea=enable;
        Util.setSetting(prefs, "EnableDrawMarginArea", mEnableDebugDrawMarginArea);
    }
    
    public void enableDebugDrawSectArea(boolean enable){
        mEnableDebugDrawSectArea=enable;
        Util.setSetting(prefs, "EnableDrawSectArea", mEnableDebugDrawSectArea);
    }
    
    public void enableDebugDrawLineArea(boolean enable){
        mEnableDebugDrawLineArea=enable;
        Util.setSetting(prefs, "EnableDrawLineArea", mEnableDebugDrawLineArea);
    }
    
    /**是否开启自动下载字体*/
    public void changeAutoDownloadFontSwitch(boolean enable){
    	mAutoDownloadFont=enable;
    	// The key is spelled atuo_download_font, matching load(), where an absent key gives true.
    	Util.setSetting(prefs, "atuo_download_font", mAutoDownloadFont);
    }
    public boolean isReadNightMode()
    {
        // Returns true only when the stored flag is set and APP.isReadingPage() is also true; on
        // any other page it gives false even while mReadNightMode is true.
        return  mReadNightMode && (APP.isReadingPage());
    }
}
