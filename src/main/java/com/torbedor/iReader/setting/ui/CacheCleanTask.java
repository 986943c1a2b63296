/*
 * Deletes the contents of the given cache directory and then the internal cache directory on its
 * own worker thread, showing a progress dialog while it runs. start launches the thread. When
 * deletion ends, the success message goes to the handler, where EinkSettingPresenter clears its
 * task reference.
 */
package com.torbedor.iReader.setting.ui;

import android.os.Handler;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;

import file.util.FileUtils;

public class CacheCleanTask implements Runnable {
	private Handler handler;
	private String cacheDir;
	private FileUtils cleaner;
	private Thread worker;

	public CacheCleanTask(Handler handler, String cacheDir) {
		this.handler = handler;
		this.cacheDir = cacheDir;
		this.cleaner = new FileUtils();
		this.worker = new Thread(this);
	}

	public void start() {
		this.worker.start();
	}

	/**
	 * Synchronized, and it sets the cancel flag on the same FileUtils instance the worker thread
	 * is using.
	 */
	public synchronized void cancel() {
		if (this.cleaner != null) {
			this.cleaner.setCancelled(true);
		}

	}

	public void run() {
		if (this.handler != null) {
			APP.sendMessage(MSG.MSG_APP_SHOW_PROGRESS_DIALOG, APP.getString(R.string.tip_hint_cache_clean));
		}
		BEvent.event("mu0506");
		// Clears the flag at the start of each run; cancel sets it through the shared FileUtils.
		this.cleaner.setCancelled(false);
		this.cleaner.deleteDir(this.cacheDir, false);
		this.cleaner.deleteDir(PATH.getCacheDirInternal(), false);
		if (this.handler != null) {
			// Without a handler, no completion is reported and the progress dialog shown above is
			// not hidden here.
			this.handler.sendEmptyMessage(MSG.MSG_SETTING_CLEAN_CACHE_SUCCESS);
		}
	}
}
