/*
 * Mirrors log messages to the Android log and appends them to a text file, but only after
 * setEnabled(true), since the static flag starts false. Each level method calls open, which runs
 * once per process: it deletes any earlier file at the fixed path and reopens it. The method then
 * seeks to the end of the file and writes one line holding the timestamp, level, tag and text.
 */
package app.logging;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.Date;
import java.text.SimpleDateFormat;

public class FileLog {
	private static boolean enabled;
	private static boolean opened;
	/**
	 * Stays null if opening fails; every write checks for that and is skipped.
	 */
	static RandomAccessFile writer;

	public static void open() {
		if (opened) {
			return;
		}

		// Set before the attempt, so a failed open is not retried and output goes only to the
		// Android log.
		opened = true;
		String filename = "/mnt/sdcard/vlog.txt";
		File logFile = new File(filename);
		if (logFile.exists()) {
			logFile.delete();
		}
		try {
			// Mode rws makes each write reach the storage device, content and metadata, before
			// returning.
			writer = new RandomAccessFile(logFile.getAbsolutePath(), "rws");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}

	/**
	 * Used for errors logging
	 * 
	 * @param activityName log tag
	 * @param text message
	 */
	public static synchronized void error(String activityName, String text) {
		if (!enabled) {
			return;
		}
		// An empty or null message is logged as the word Null, so Log and the file always get some
		// text.
		if (TextUtils.isEmpty(text)) {
			text = "Null";
		}
		open();
		Log.e(activityName, text);
		try {
			if (writer != null) {
				// Moving the pointer to the current length makes each record an append.
				writer.seek(writer.length());
				// getBytes uses the platform default charset.
				writer.write((timestamp() + "/err:" + activityName + "\t" + text + "\n").getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for info logging
	 * 
	 * @param activityName log tag
	 * @param text message
	 */
	public static synchronized void info(String activityName, String text) {
		if (!enabled) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			text = "Null";
		}
		open();
		Log.v(activityName, text);
		try {
			if (writer != null) {
				writer.seek(writer.length());
				writer.write((timestamp() + "/info:" + activityName + "\t" + text + "\n").getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used for warnings logging
	 * 
	 * @param activityName log tag
	 * @param text message
	 */
	public static synchronized void warn(String activityName, String text) {
		if (!enabled) {
			return;
		}
		if (TextUtils.isEmpty(text)) {
			text = "Null";
		}
		open();
		Log.w(activityName, text);
		try {
			if (writer != null) {
				writer.seek(writer.length());
				writer.write((timestamp() + "/warn:" + activityName + "\t" + text + "\n").getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static String timestamp() {
		// hh is the 12-hour hour with no AM/PM marker, so 14:07:09 on 15 March formats as 0315
		// 02:07:09.
		return new SimpleDateFormat("MMdd hh:mm:ss").format(new Date(System
				.currentTimeMillis()));
	}
}
