/*
 * Wraps one SharedPreferences file in a singleton that offers typed get and put calls, each
 * synchronized, with every put and remove committed synchronously before it returns. The file is
 * opened once: either by initialize with a caller's Context or lazily by the first accessor
 * through the application instance. Whichever runs first wins, and later calls reuse the same
 * prefs and the single shared editor.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class TmpBookPrefs {

	public static final String tmpBookPrefsName = "com.torbedor.iReader.SharedPreferences.tmpBook";
	
	/**
	 * readTimeLastKeyPrefix also starts with "readTime_", so matching keys by this shorter prefix
	 * also catches the last-time keys.
	 */
	public static final String readTimeKeyPrefix = "readTime_";
	
	public static final String readTimeLastKeyPrefix = "readTime_lastTime_";
	
	public static final String assetPermanentKeyPrefix = "assetPermanent_";

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private static TmpBookPrefs instance;

	public static TmpBookPrefs getInstance(){
		if(instance == null){
			instance = new TmpBookPrefs();
		}
		return instance;
	}
	
	/**
	 * Returns null until open, initialize or an accessor has loaded the file.
	 */
	public SharedPreferences getPrefs(){
		return prefs;
	}
	
	public void open(){
		ensureOpened();
	}
	
	public void initialize(Context context){
		openPrefs(context);
	}

	@SuppressLint("CommitPrefEdits") 
	private void openPrefs(Context context){
		if(prefs == null){
			prefs = context.getSharedPreferences(tmpBookPrefsName, APP.getPreferenceMode());
			editor = prefs.edit();
		}
	}
	
	@SuppressLint("CommitPrefEdits")
	private void ensureOpened(){
		if(prefs == null){
			prefs = IreaderApplication.getInstance().getSharedPreferences(tmpBookPrefsName, APP.getPreferenceMode());
			editor = prefs.edit();
		}
	}

	public synchronized String getString(String key, String defValue){
		ensureOpened();
		return prefs.getString(key, defValue);
	}
	
	/**
	 * commit blocks on the disk write, and its result is dropped, so callers are not told when a
	 * write fails.
	 */
	public synchronized void putString(String key, String value){
		ensureOpened();
		editor.putString(key,value);
		editor.commit();
	}
	
	public synchronized int getInt(String key, int defValue){
		ensureOpened();
		return prefs.getInt(key, defValue);
	}
	
	public synchronized void putInt(String key, int value){
		ensureOpened();
		editor.putInt(key,value);
		editor.commit();
	}
	
	public synchronized long getLong(String key, long defValue){
		ensureOpened();
		return prefs.getLong(key, defValue);
	}
	
	public synchronized void putLong(String key, long value){
		ensureOpened();
		editor.putLong(key,value);
		editor.commit();
	}
	
	public synchronized float getFloat(String key, float defValue){
		ensureOpened();
		return prefs.getFloat(key, defValue);
	}
	
	public synchronized void putFloat(String key, float value){
		ensureOpened();
		editor.putFloat(key,value);
		editor.commit();
	}
	
	public synchronized boolean getBoolean(String key, boolean defValue){
		ensureOpened();
		boolean ret = prefs.getBoolean(key, defValue);
		ret = prefs.getBoolean(key, defValue);
		return ret;
	}
	
	public synchronized void putBoolean(String key, boolean value){
		ensureOpened();
		editor.putBoolean(key, value);
		editor.commit(); 
	}
	
	/**
	 * Removes the key and commits, so later getters return their default value.
	 */
	public synchronized void remove(String key){
		ensureOpened();
		editor.remove(key);
		editor.commit();
	}
}
