/*
 * Keeps small text backups as files in the app's internal files directory, one file per backup
 * type. Each public method gets its path from getFilePath. Any type other than TYPE_TOKEN or
 * TYPE_GUIDE has no path, so those calls return false or null.
 */
package com.torbedor.iReader.app;

import android.support.annotation.Nullable;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;

import java.io.File;

public class LocalDbBackup {

	public static final int TYPE_TOKEN = 1;
	public static final int TYPE_GUIDE = 2;

	private static final String TOKEN_FILE_NAME = "token.db";
	private static final String GUIDE_FILE_NAME = "guide.db";

	/**
	 * Not instantiable; the AssertionError also stops reflective construction.
	 */
	private LocalDbBackup() {
		throw new AssertionError();
	}

	public static boolean isBackedUp(int type) {
		String filePath = getFilePath(type);
		return filePath != null && FILE.isExist(filePath);
	}

	public static boolean backUp(int type, String content) {
		if (StringUtil.isEmpty(content)) {
			return false;
		}
		// backUp and restore return early when StorageUtils reports no SD card; isBackedUp and
		// removeBackup do not check it.
		if (!StorageUtils.isSdCardAvailable()) {
			return false;
		}
		String filePath = getFilePath(type);
		if (filePath == null) {
			return false;
		}
		boolean done = false;
		try {
			// Content is stored as UTF-8; an encoding error is logged and reported as false.
			done = FILE.writeFile(content.getBytes("utf-8"), filePath);
		} catch (Exception e) {
			LOG.E("backUpToFile", "getBytes error");
		}
		return done;
	}

	public static String restore(int type) {
		if (!StorageUtils.isSdCardAvailable()) {
			return null;
		}
		String filePath = getFilePath(type);
		if (filePath == null) {
			return null;
		}
		return FILE.read(filePath);
	}

	public static boolean removeBackup(int type) {
		String filePath = getFilePath(type);
		return filePath != null && FILE.delete(filePath);
	}

	@Nullable
	private static String getFilePath(int type) {
		String fileName = null;
		switch (type) {
		case TYPE_TOKEN:
			fileName = TOKEN_FILE_NAME;
			break;
		case TYPE_GUIDE:
			fileName = GUIDE_FILE_NAME;
			break;
		}
		if (fileName == null) {
			return null;
		}
		return APP.getAppContext().getFilesDir() + File.separator + fileName;
	}

}
