/*
 * Picks the storage location for app files and measures its free space. initStorageMode decides
 * once per process between the external storage root and the app's own files directory, based on a
 * saved preference and the write permission. getStoragePath and the free-space methods follow that
 * choice, and fallbackToSelfStorage can later switch to private storage when the permission is
 * gone. Mount state, both external paths and the private path are cached in static fields after
 * their first lookup.
 */
package com.torbedor.iReader.tools;

import android.annotation.SuppressLint;
import android.os.Environment;
import android.os.StatFs;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import app.permission.PermissionUtils;

import java.io.File;
import java.text.DecimalFormat;

public class StorageUtils {
	public static final int MIN_FREE_SPACE_MB = 10;
	private static final String LOG_TAG = "SDCARD";
	/**
	 * Cached mount state: -1 not yet checked, 1 mounted, 0 not mounted.
	 */
	private static int sdCardState = -1;
	private static final int STORAGE_MODE_UNKNOWN = 0;
	private static final int STORAGE_MODE_SELF = 1;
	private static final int STORAGE_MODE_SDCARD = 2;
	private static int storageMode = STORAGE_MODE_UNKNOWN;

	static String sdCardRootPath;

	public static boolean isSdCardAvailable() {
		return isSdCardMounted(true);
	}

	/**
	 * With the cache flag set, the first result is kept for the process; passing false always
	 * rechecks and refreshes the cached state.
	 */
	public static boolean isSdCardMounted(boolean bSdCardAvailableCache) {
		try {
			if (bSdCardAvailableCache) {
				if (sdCardState > 0) {
					return true;
				} else if (sdCardState == -1) {
					String state = Environment.getExternalStorageState();
					if (state.equals(Environment.MEDIA_MOUNTED)) {
						sdCardState = 1;
						return true;
					} else {
						sdCardState = 0;
						return false;
					}
				} else {
					return false;
				}
			} else {
				String state = Environment.getExternalStorageState();
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					sdCardState = 1;
					return true;
				} else {
					sdCardState = 0;
					return false;
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean hasEnoughFreeSpace() {
		// Strictly more than 10 MB is required. A StatFs failure reports 11 MB, which passes this
		// check.
		return getSdCardFreeMb() > MIN_FREE_SPACE_MB;
	}

	private static String sdCardPath = "";

	@SuppressLint("SdCardPath")
	public static String getSdCardRootPath() {

		if (isSdCardAvailable()) {
			try {
				if (sdCardRootPath == null) {
					sdCardRootPath = Environment.getExternalStorageDirectory().toString();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				sdCardRootPath = "/sdcard";
			}

		}
		return sdCardRootPath + "/";

	}

	@SuppressLint("SdCardPath")
	public static String getSdCardPath() {

		if (isSdCardAvailable()) {
			try {
				if (!StringUtil.isEmpty(sdCardPath)) {
					return sdCardPath + "/";
				}

				sdCardPath = Environment.getExternalStorageDirectory().toString();
			} catch (Throwable e) {
				e.printStackTrace();
				sdCardPath = "/sdcard";
			}
		}
		return sdCardPath + "/";
	}

	public static long getSDAvailableBytes() {
		if (getSdCardPath().equals(""))
			return 0;
		long availableBytes = 0;
		try {
			StatFs sf = new StatFs(getSdCardPath());
			long blockSize = sf.getBlockSize();
			long availableBlocks = sf.getAvailableBlocks();
			availableBytes = availableBlocks * blockSize;
		} catch (Exception e) {
			return 11;
		}
		return availableBytes;
	}

	/**
	 * Free megabytes of the chosen storage path: a 4096-byte block size with 262,144 free blocks
	 * gives 1,073,741,824 / 1,048,576 = 1024.
	 */
	public static int getSdCardFreeMb() {
		if (getSdCardRootPath().equals(""))
			return 0;
		long freeMB = 0;
		try {
			int mb = 1024 * 1024;
			StatFs sf = new StatFs(getStoragePath());
			long blockSize = sf.getBlockSize();
			long availableBlocks = sf.getAvailableBlocks();
			freeMB = blockSize * availableBlocks / mb;
		} catch (Exception e) {
			return 11;
		}
		return (int) freeMB;
	}

	public static long getStorageAvailableBytes() {
		if (getSdCardRootPath().equals(""))
			return 0;
		long availableBytes = 0;
		try {
			StatFs sf = new StatFs(getStoragePath());
			long blockSize = sf.getBlockSize();
			long availableBlocks = sf.getAvailableBlocks();
			availableBytes = availableBlocks * blockSize;
		} catch (Exception e) {
			return 11;
		}
		return availableBytes;
	}

	public static final boolean hasFreeSpaceAtLeast(double minSize) {
		// Adds a 100 MB margin, so a minSize of 50 needs at least 150 free MB.
		return getSdCardFreeMb() >= (minSize + 100);
	}


	public static String getStoragePath() {
		initStorageMode();
		return STORAGE_MODE_SDCARD == StorageUtils.storageMode ? getSdCardRootPath() : getSelfDirPath();
	}

	/**
	 * Only moves from external to private storage, and only when the write permission is not
	 * granted. It persists the choice in SPHelper and calls DBAdapter.fixBookListFromSdToSelf.
	 */
	public static void fallbackToSelfStorage() {

		initStorageMode();
		if (StorageUtils.STORAGE_MODE_SDCARD == StorageUtils.storageMode
				&& !PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
			StorageUtils.storageMode = STORAGE_MODE_SELF;
			SPHelper.getInstance().setBoolean("storageNotUseSd", true);
			DBAdapter.getInstance().fixBookListFromSdToSelf();
			LOG.eOnlyDebug(LOG_TAG, "无sd卡权限，设置为私有路径，设置SP");
		}

	}

	private static String selfDirPath;

	private static String getSelfDirPath() {
		if (selfDirPath == null) {
			try {
				// getExternalFilesDir can return null, so any exception here falls back to the
				// internal files directory.
				selfDirPath = APP.getAppContext().getExternalFilesDir("").getAbsolutePath();
			} catch (Exception e) {
				selfDirPath = APP.getAppContext().getFilesDir().getAbsolutePath();
			}

			LOG.eOnlyDebug(LOG_TAG, "sSelfDir=" + selfDirPath);
		}
		return selfDirPath + File.separator;
	}

	private static void initStorageMode() {
		if (storageMode == STORAGE_MODE_UNKNOWN) {
			// The saved flag is checked first, so once private storage is chosen it stays chosen
			// on later launches, even if the permission is granted afterwards.
			boolean isStorageNotUseSd = SPHelper.getInstance().getBoolean("storageNotUseSd", false);
			if (isStorageNotUseSd) {
				storageMode = STORAGE_MODE_SELF;
				LOG.eOnlyDebug(LOG_TAG, "读取SP为true，设置为私有路径");
			} else if (PermissionUtils.isGranted("android.permission.WRITE_EXTERNAL_STORAGE")) {
				storageMode = STORAGE_MODE_SDCARD;
				LOG.eOnlyDebug(LOG_TAG, "sd卡");
			} else {
				storageMode = STORAGE_MODE_SELF;
				SPHelper.getInstance().setBoolean("storageNotUseSd", true);
				DBAdapter.getInstance().fixBookListFromSdToSelf();
				LOG.eOnlyDebug(LOG_TAG, "无sd卡权限，设置为私有路径，设置SP");
			}
		}
	}

	public static long getPathAvailableBytes(String path) {
		if (path == null) {
			return 0;
		}
		// StatFs errors are not caught here and reach the caller.
		StatFs sf = new StatFs(path);
		long blockSize = sf.getBlockSize();
		long availableBlocks = sf.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	public static String formatSize(long size) {
		if (size <= 0) {
			return "0 K";
		}

		String[] units = new String[] { "B", "K", "M", "G", "T" };

		// Picks the 1000-based unit. 1,500,000 has a log10 of about 6.18, and dividing by 3 gives
		// order 2, so the result is 1.5 M; 999 gives order 0 and 999 B.
		int order = (int) (Math.log10(size) / Math.log10(1000));

		DecimalFormat format = new DecimalFormat("#,##0.#");

		String formatSize = format.format(size / Math.pow(1000, order));

		return formatSize + " " + units[order];

	}
}
