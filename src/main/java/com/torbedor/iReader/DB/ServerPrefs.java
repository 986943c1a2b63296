/*
 * Wraps the SharedPreferences file iReaderServer.xml behind a singleton that loads it lazily on
 * open or on the first get or put. String writes are committed synchronously and are refused once
 * the file on disk has grown past 2048 bytes, which caps its growth.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

public final class ServerPrefs {
	public static final String serverPrefsFileName = "iReaderServer.xml";
	
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	
	private static ServerPrefs instance;

	public static ServerPrefs getInstance(){
		synchronized (ServerPrefs.class) {
			if(instance == null){
				instance = new ServerPrefs();
			}
			else
			{
				return instance;
			}
		}
		return instance;
	}

	public void open(){
		ensureOpened();
	}
	
	@SuppressLint("ApplySharedPref")
	public void clearPrefs(){
		try{
			FILE.delete(PATH.getSharePrefsDir() + serverPrefsFileName);
			prefs.edit().clear().commit();
		}catch(Exception e){
		}
	}

	@SuppressLint("CommitPrefEdits")
	private void ensureOpened(){
		if(prefs == null){
			prefs = IreaderApplication.getInstance().getSharedPreferences(serverPrefsFileName, APP.getPreferenceMode());
			editor = prefs.edit();
		}
	}

	public synchronized String getString(String key, String defValue){
		ensureOpened();
		return prefs.getString(key, defValue);
	}

	public synchronized boolean putString(String key, String value){
		ensureOpened();
		
		String serverPrefsFile = PATH.getSharePrefsDir() + serverPrefsFileName;
		// Example: a 2049-byte file makes this return false with nothing written; a file of 2048
		// bytes or less still takes the write, even if that write pushes it over the limit.
		if(FILE.getSize(serverPrefsFile) > 2048L){
			return false;
		}
		editor.putString(key, value);
		editor.commit();
		return true;
	}
}
