/*
 * Installs a hotfix on a worker thread from the file path passed in the intent. It broadcasts the
 * success flag and the path using the receiver's action and keys, then stops and kills its own
 * process.
 */
package com.torbedor.iReader.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.IBinder;

import com.torbedor.iReader.core.softUpdate.HotfixInstallReceiver;
import com.torbedor.iReader.tools.HotfixInstaller;

public class InstallHotfixService extends IntentService {
	public static final String EXTRA_FILE_PATH = "file_path";

	public InstallHotfixService() {
		super("InstallHotfixService");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
		boolean success = HotfixInstaller.installHotfix(this, filePath);

		// 发送相应的结果
		Intent okIntent = new Intent(HotfixInstallReceiver.installResultAction);
		okIntent.putExtra(HotfixInstallReceiver.resultExtraKey, success);
		okIntent.putExtra(HotfixInstallReceiver.filePathExtraKey, filePath);
		sendBroadcast(okIntent);
		stopSelf();
		// Killing the process ends everything running in it, so the broadcast and stopSelf must
		// come first.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
