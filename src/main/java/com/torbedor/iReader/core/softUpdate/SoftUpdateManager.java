/*
 * Drives the in-app update flow: a server JSON response is parsed into SPHelper preference keys,
 * those keys decide whether an update exists, and the flow then reports, starts or installs a
 * download of either the full APK or a diff patch. State lives in those preferences plus
 * FileDownloadManager task records, looked up by the APK path built from the stored file name and
 * by that path plus ".diff". The KEY_BY_AUTO flag, set by each entry point, decides whether later
 * steps show dialogs and toasts and whether a background download may start. Most entry points
 * first compare the stored channel and version with the running app and wipe all update data on a
 * mismatch. A diff is patched against the installed package code, and the result is checked by
 * parsing it as an archive before install.
 */
package com.torbedor.iReader.core.softUpdate;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.recharge.WebActionHelper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.DownloadExtras;
import com.torbedor.iReader.globalDialog.SoftUpdateDialogHelper;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.net.HttpChannel;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Soft Update Function Helper
 */
public class SoftUpdateManager {

	// 更新的URL地址
	private static final String KEY_DOWNLOAD_URL = "SoftUpdateDownloadURL";
	// 差分包的URL地址
	private static final String KEY_DIFF_DOWNLOAD_URL = "SoftUpdateDiffDownloadURL";
	// 是否WIFI下自动升级
	private static final String KEY_WIFI_START_DOWNLOAD = "SoftUpdateWifiStartDownload";
	// 更新内容描述
	private static final String KEY_DOWNLOAD_DES = "SoftUpdateDownloadDes";
	// 更新的版本号
	private static final String KEY_DOWNLOAD_VERSION = "SoftUpdateDownloadVersion";
	// 版本文件名
	private static final String KEY_DOWNLOAD_FILE_NAME = "SoftUpdateDownloadFileNAME";
	// 是否为强制更新
	private static final String KEY_DOWNLOAD_FORCE = "SoftUpdateDownloadForce";
	// 渠道标识
	private static final String KEY_DOWNLOAD_P2 = "SoftUpdateDownloadP2";
	// 通信版本号
	private static final String KEY_DOWNLOAD_P3 = "SoftUpdateDownloadP3";
	// 升级提示时间
	private static final String KEY_TIPS_TIME = "SoftUpdateTipstime";
	// 是否为自动升级
	private static final String KEY_BY_AUTO = "SoftUpdateByAuto";

	/**
	 * Records today as the tips date before showing the dialog, so shouldNotifyUser holds back
	 * repeat automatic prompts for the rest of the day unless the update is forced.
	 */
	public static final void showUpdateDescription(Activity activity) {
		String strDes = SPHelper.getInstance().getString(KEY_DOWNLOAD_DES, "");
		saveTipsTime();
		SoftUpdateDialogHelper.showSoftUpdateDialog(strDes);
	}

	/**
	 * Manual check entry point. If the APK task is already in status 1, it only toasts the
	 * progress percentage and stops; for example, getProgress() of 0.5 gives 50.
	 */
	public static final void checkForUpdate() {
		checkDeviceVersionChanged();
		String target = getDownloadFilePath();
		DownloadTask downloadTask = FileDownloadManager.getInstance().getProperty(target);
		if (downloadTask != null && downloadTask.downloadInfo.status == 1) {
			int rate = (int) (downloadTask.downloadInfo.getProgress() * 100.0);
			String msg = String.format(APP.getString(R.string.soft_update_downloading_status), rate);
			APP.showToast(msg);
			return;
		}
		// Clears the auto flag so refreshUpdateState reports results to the user instead of
		// staying silent.
		setAutoUpdate(false);
		if (hasValidUpdateInfo()) {
			refreshUpdateState();
		} else {
			APP.showToast(R.string.updated);
		}
	}

	/**
	 * Rebuilds the full APK from the installed package code plus the downloaded diff, then
	 * validates the result by parsing it as an archive.
	 */
	public static final void installPatchOrApk(Context context) {
		String filePath = getDownloadFilePath();
		String diffFilePath = getDiffFilePath();
		PatchUtil.patch(context.getPackageCodePath(), filePath, diffFilePath);
		// delete diff file after patch
		FILE.deleteFileSafe(new File(diffFilePath));
		// A null PackageInfo or a missing applicationInfo means the patched file is unusable. That
		// path deletes it, cancels both the diff and APK tasks, and restarts with
		// startDownload(false), which never picks the diff.
		PackageInfo pi = IreaderApplication.getInstance().getPackageManager().getPackageArchiveInfo(filePath, PackageManager.GET_META_DATA);
		if(pi != null)
		{
			//pi used to check incomplete package
			ApplicationInfo appInfo = pi.applicationInfo;
			if (appInfo != null) {
				DownloadTask downloadTask = FileDownloadManager.getInstance().getProperty(diffFilePath);
				// The background-download flag is read from the diff task's record. A background
				// download leads to refreshUpdateState rather than an install prompt.
				boolean autoByWifi = (downloadTask != null && downloadTask.wifiAutoDownload);
				if (autoByWifi) {
					refreshUpdateState();
				} else {
					int status = getDownloadStatus(context);
					// Status -1 from getDownloadStatus is reported as an error; any other value
					// goes on to install.
					if (status == -1) {
						APP.showToast(R.string.update_apk_error);
					} else {
						ApkInstaller.install(context, filePath);
					}
				}
				return;
			}
		}
		//delete incomplete package
		FILE.deleteFileSafe(new File(filePath));
		FileDownloadManager.getInstance().cancel(diffFilePath,true);
		FileDownloadManager.getInstance().cancel(filePath,true);
		startDownload(false);
		return;
	}

	/**
	 * Installs an already downloaded full APK, with the same background-download and status checks
	 * as installPatchOrApk but no patching.
	 */
	public static final void installApk(Context context) {
		String filePath = getDownloadFilePath();
		DownloadTask downloadTask = FileDownloadManager.getInstance().getProperty(filePath);
		boolean autoByWifi = (downloadTask != null && downloadTask.wifiAutoDownload);
		if (autoByWifi) {
			refreshUpdateState();
		} else {
			int status = getDownloadStatus(context);
			if (status == -1) {
				APP.showToast(R.string.update_apk_error);
			} else {
				ApkInstaller.install(context, filePath);
			}
		}
	}

	/**
	 * Background check. It sets the auto flag first, so no dialogs appear and prompts are limited
	 * by shouldNotifyUser, and it exits when no update data is stored or a download is already
	 * running.
	 */
	public static final void autoCheckUpdate() {
		setAutoUpdate(true);
		checkDeviceVersionChanged();
		if (hasValidUpdateInfo() == false) {
			return;
		}

		if (isDownloading()) {
			return;
		}

		if (shouldNotifyUser()) {
			boolean isStartDownload = tryStartAutoDownload();
			// When no background download was started or already running, the UI is told through
			// MSG_SOFT_UPDATE_HAVE that an update exists.
			if (!isStartDownload)
				APP.sendEmptyMessage(MSG.MSG_SOFT_UPDATE_HAVE);
		}
	}

	/**
	 * Stores the server's update description. An empty body or the literal "ok", in any case,
	 * means no update and only re-checks the app version; either way refreshUpdateState runs last
	 * to report the outcome.
	 */
	public static final void parseUpdateResponse(String apiResult, boolean byAuto) {
		setAutoUpdate(byAuto);
		LOG.E("LOG", "onParser msg:" + apiResult + " isAuto:" + byAuto);
		if (StringUtil.isEmpty(apiResult) == false && !apiResult.equalsIgnoreCase("ok")) {
			try {
				JSONObject root = new JSONObject(apiResult);
				if (root != null) {
					String appId = root.optString("VesionId", "");
					String fileName = root.optString("FileName", "");
					if (TextUtils.isEmpty(fileName)) {
						// Fallback name built from the version id; for example, VesionId "305"
						// gives "ireaderPro_305.apk".
						fileName = "ireaderPro_" + appId + ".apk";
					}
					String url = root.optString("UpdateUrl", "");
					String diffUrl = root.optString("diffFileUrl", "");
					// isPlainFileName rejects names with directory parts or dot entries, so the
					// APK is written directly under the download folder. A failure here jumps to
					// the catch and leaves the stored data unchanged.
					if (StringUtil.isInvalid(url) || StringUtil.isInvalid(fileName) || !isPlainFileName(fileName)) {
						throw new JSONException("---JSON Parser Fail---");
					}

					JSONArray updateArray = root.optJSONArray("Updateinfo");
					String filepath = FileDownloadConfig.getDownloadFullPath(fileName);
					boolean forcedUpdate = root.optBoolean("Force", false);
					boolean wifiAuth = root.optBoolean("IsWIFIAuth", false);
					String tmpPath = SPHelper.getInstance().getString(KEY_DOWNLOAD_FILE_NAME, "");
					// save data:
					if(!StringUtil.isEmpty(tmpPath) && tmpPath.equals(filepath))
					{
						// Runs before the writes below because it clears these same keys.
						resetUpdateState();
					}
					SPHelper.getInstance().setBoolean(KEY_WIFI_START_DOWNLOAD, wifiAuth);
					SPHelper.getInstance().setBoolean(KEY_DOWNLOAD_FORCE, forcedUpdate);
					SPHelper.getInstance().setString(KEY_DOWNLOAD_FILE_NAME, fileName);
					SPHelper.getInstance().setString(KEY_DOWNLOAD_VERSION, appId);
					SPHelper.getInstance().setString(KEY_DOWNLOAD_DES, updateArray.toString());
					SPHelper.getInstance().setString(KEY_DOWNLOAD_URL, url);
					SPHelper.getInstance().setString(KEY_DIFF_DOWNLOAD_URL, diffUrl);
					// Pushes the newly stored background-download setting into the existing
					// soft-update task records.
					updateTaskWifiFlags();
				}
			} catch (Exception e) {
				e.printStackTrace();
				checkDeviceVersionChanged();
			}
		} else {
			checkDeviceVersionChanged();
		}
		refreshUpdateState();
	}

	/**
	 * Queues and starts the update download unless the full APK task is already in status 1. With
	 * byAutoWifi and a stored diff URL, it fetches the diff into the APK path plus ".diff" and
	 * keeps the full URL in the extras under "updateURL".
	 */
	protected static final void startDownload(boolean byAutoWifi) {
		String target = getDownloadFilePath();
		DownloadTask downloadTask = FileDownloadManager.getInstance().getProperty(target);
		if (downloadTask != null && downloadTask.downloadInfo.status == 1) {
			return;
		}
		String path = SPHelper.getInstance().getString(KEY_DOWNLOAD_URL, "");
		String diffpath = SPHelper.getInstance().getString(KEY_DIFF_DOWNLOAD_URL, "");
		DownloadExtras dex = new DownloadExtras();
		if(byAutoWifi && !TextUtils.isEmpty(diffpath))
		{
			dex.putAttr("isDiffUpdate", "true");
			dex.putAttr("updateURL", path);
			path = diffpath;
			target = getDiffFilePath();
		}
		String des = SPHelper.getInstance().getString(KEY_DOWNLOAD_DES, "");
		String appId = SPHelper.getInstance().getString(KEY_DOWNLOAD_VERSION, "");
		String fileName = SPHelper.getInstance().getString(KEY_DOWNLOAD_FILE_NAME, "");
		boolean wifiDwl = false;
		// The task is flagged as a background download only when the current check is automatic
		// and the server set IsWIFIAuth.
		if(isAutoCheckEnabled() && isWifiAutoDownload())
		{
			wifiDwl = true;
		}

		String reportURL = WebActionHelper.getApkReportUrl(appId);
		// Task kind 6 is the same kind that cancelAutoDownloads and updateTaskWifiFlags query, so
		// these tasks are found again there.
		downloadTask = new DownloadTask(6, target, path, "", fileName,
				"8.2M", 0, APP.getString(com.torbedor.net.R.string.app_name), true);
		downloadTask.wifiAutoDownload = wifiDwl;
		dex.setReportInfo(reportURL, "", appId, -1, true, true, false);
		dex.putAttr("appId", appId);
		downloadTask.extras = dex;

		downloadTask.description = des;
		FileDownloadManager.getInstance().add(downloadTask);
		FileDownloadManager.getInstance().start(downloadTask.downloadInfo.filePath);
	}

	/**
	 * Returns 4 whenever the APK file exists; otherwise it returns the stored task status, or 0
	 * when there is no task.
	 */
	protected static final int getDownloadStatus(Context context) {
		checkDeviceVersionChanged();
		String target = getDownloadFilePath();
		int status = 0;
		if (FILE.isExist(target)) {
			status = 4;
		} else {
			DownloadTask downloadTask = FileDownloadManager.getInstance().getProperty(target);
			if (downloadTask != null) {
				status = downloadTask.downloadInfo.status;
			}
			// Here the file is known to be missing, so a task recorded as 4 is downgraded to 0 and
			// the caller will download again.
			if (status == 4 && !FILE.isExist(target)) {
				status = 0;
			}
		}
		return status;
	}

	protected static void setAutoUpdate(boolean whether) {
		SPHelper.getInstance().setBoolean(KEY_BY_AUTO, whether);
	}

	protected static final void saveTipsTime() {
		SPHelper.getInstance().setInt(KEY_TIPS_TIME, DATE.currDate());
	}

	public static final boolean isForceUpdate() {
		return SPHelper.getInstance().getBoolean(KEY_DOWNLOAD_FORCE, false);
	}

	/**
	 * Returns an empty string when no update file name is stored, as after clearUpdateSettings.
	 */
	protected static final String getDownloadFilePath() {
		String fileName = SPHelper.getInstance().getString(KEY_DOWNLOAD_FILE_NAME, "");
		if (StringUtil.isEmpty(fileName)) {
			return "";
		}
		return FileDownloadConfig.getDownloadFullPathFix(fileName);
	}

	/**
	 * Diff files sit beside the APK, so ".../a.apk" pairs with ".../a.apk.diff".
	 */
	protected static final String getDiffFilePath() {
		String fileName = getDownloadFilePath();
		return fileName + ".diff";
	}

	protected static final String getDiffFilePathFor(String apkPath) {
		return apkPath + ".diff";
	}

	/**
	 * True only for a bare file name: new File(name).getName() drops any directory part, so
	 * "x/a.apk" fails, and "." and ".." are refused explicitly.
	 */
	private static boolean isPlainFileName(String name) {
		return name.equals(new File(name).getName()) && !".".equals(name) && !"..".equals(name);
	}

	private static HttpChannel createUpdateRequest() {
		HttpChannel request = new HttpChannel();
		APP.showProgressDialog(APP.getString(R.string.request_software_update), new SoftUpdateCancelListener(request), null);
		request.setListener(new SoftUpdateHttpListener());
		request.get(URL.appendURLParam(URL.getUpdateURl()));
		return request;
	}

	/**
	 * Stored channel and version default to "0". When either differs from the running app, for
	 * example stored "120" against current "121", the new pair is saved and all update settings
	 * and soft-update tasks are wiped, so data saved for another build or channel is not reused.
	 */
	private static void checkDeviceVersionChanged() {
		String oldChannel = SPHelper.getInstance().getString(KEY_DOWNLOAD_P2, "0");
		String oldVersion = SPHelper.getInstance().getString(KEY_DOWNLOAD_P3, "0");
		String channel = Device.channel;
		String version = Device.APP_UPDATE_VERSION;
		if (!version.equals(oldVersion) || !channel.equals(oldChannel)) {
			SPHelper.getInstance().setString(KEY_DOWNLOAD_P2, channel);
			SPHelper.getInstance().setString(KEY_DOWNLOAD_P3, version);
			cancelAutoDownloads();
		}
	}

	/**
	 * Resetting the stored pair to "0" makes the next checkDeviceVersionChanged see a change
	 * again, unless the app's own values are "0".
	 */
	private static void resetUpdateState() {
		SPHelper.getInstance().setString(KEY_DOWNLOAD_P2, "0");
		SPHelper.getInstance().setString(KEY_DOWNLOAD_P3, "0");
		clearUpdateSettings();
		cancelAutoDownloads();
	}

	/**
	 * Deletes the file and cancels the task for each task of kind 6 whose extras mark it as a soft
	 * update. Errors are printed and swallowed so callers carry on.
	 */
	private static void cancelAutoDownloads() {
		try {
			clearUpdateSettings();
			ArrayList<DownloadTask> taskList = FileDownloadManager.getInstance().getFilePropertys(6);
			if (taskList != null && taskList.size() > 0) {
				for (DownloadTask task : taskList) {
					DownloadExtras dex = task.extras;
					if (dex != null && dex.isSoftUpdate()) {
						String tmpPath = task.downloadInfo.filePath;
						FILE.delete(tmpPath);
						// delete downloading file
						FileDownloadManager.getInstance().cancel(tmpPath, true);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Recomputes the background-download flag the same way startDownload does and persists it into
	 * each soft-update task record with saveTask.
	 */
	private static void updateTaskWifiFlags() {
		try {
			boolean wifiDwl = false;
			if(isAutoCheckEnabled() && isWifiAutoDownload())
			{
				wifiDwl = true;
			}
			ArrayList<DownloadTask> taskList = FileDownloadManager.getInstance().getFilePropertys(6);
			if (taskList != null && taskList.size() > 0) {
				for (DownloadTask task : taskList) {
					DownloadExtras dex = task.extras;
					if (dex != null && dex.isSoftUpdate()) {
						task.wifiAutoDownload = wifiDwl;
						String tmpPath = task.downloadInfo.filePath;
						FileDownloadManager.getInstance().saveTask(tmpPath);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Central decision after any check. Without valid data, a manual check shows the up-to-date
	 * dialog. With a full or diff download in status 1, a manual check toasts its progress.
	 * Otherwise the user may be notified or a background download started.
	 */
	public static void refreshUpdateState() {
		checkDeviceVersionChanged();
		boolean hasValid = hasValidUpdateInfo();
		boolean isAuto = isAutoCheckEnabled();
		if (hasValid == false) {
			if (!isAuto) {
				APP.hideProgressDialog();
				showUpToDateDialog();
			}
			return;
		}
		boolean isDown = false;
		//apk diff
		String target = getDownloadFilePath();
		DownloadTask task = FileDownloadManager.getInstance().getProperty(target);
		
		String targetDiff = getDiffFilePath();
		DownloadTask taskDiff =FileDownloadManager.getInstance().getProperty(targetDiff);
		
		if ((task != null && task.downloadInfo.status == 1) 
				|| (taskDiff != null && taskDiff.downloadInfo.status == 1)) {
			if (!isAuto) {
				if(task!=null && task.downloadInfo.status == 1)
				{
					isDown = true;
				}else{
					task = taskDiff;
				}
				int rate = (int) (isDown ? task.downloadInfo.getProgress() * 100.0: task.downloadInfo.getProgress() * 100.0);
				String msg = String.format(APP.getString(R.string.soft_update_downloading_status), rate);
				APP.showToast(msg);
			}
			return;
		}
		if (shouldNotifyUser()) {
			boolean isStartDownload = tryStartAutoDownload();
			if (!isStartDownload) {
				APP.sendEmptyMessage(MSG.MSG_SOFT_UPDATE_HAVE);
			}
		}
	}

	/**
	 * Returns true when nothing more needs telling: a download is already running or one was just
	 * started. A new start needs the auto flag, the IsWIFIAuth flag, no APK on disk and network
	 * type 3.
	 */
	private static boolean tryStartAutoDownload() {
		if (isDownloading()) {
			return true;
		}
		if (isAutoCheckEnabled() && isWifiAutoDownload()
				&& FILE.isExist(getDownloadFilePath()) == false
				&& Device.getCurrentNetType() == 3) {
			startDownload(true);
			return true;
		}
		return false;
	}

	/**
	 * True if either the full APK task or the diff task is in status 1.
	 */
	private static boolean isDownloading() {
		boolean result = false;
		String target = getDownloadFilePath();
		DownloadTask downloadTask = FileDownloadManager.getInstance().getProperty(target);
		String targetDiff = getDiffFilePath();
		DownloadTask taskDiff =FileDownloadManager.getInstance().getProperty(targetDiff);
		if ((downloadTask != null
					&& downloadTask.downloadInfo != null && downloadTask.downloadInfo.status == 1)
				||(taskDiff != null
				&& taskDiff.downloadInfo != null && taskDiff.downloadInfo.status == 1)) {
			result = true;
		}
		return result;
	}

	/**
	 * Manual checks always notify. Automatic ones notify when the update is forced or when the
	 * saved tips date differs from today; for example, tips saved today with Force false gives
	 * false.
	 */
	private static boolean shouldNotifyUser() {
		if (isAutoCheckEnabled() == false) {
			return true;
		}
		int lastTipsTime = SPHelper.getInstance().getInt( KEY_TIPS_TIME, 0);
		int today = DATE.currDate();
		boolean todayNotNotify = (lastTipsTime == today);
		boolean isForcedUpdate = SPHelper.getInstance().getBoolean(KEY_DOWNLOAD_FORCE, false);
		if (isForcedUpdate || todayNotNotify == false) {
			return true;
		}
		return false;
	}

	private static boolean isAutoCheckEnabled() {
		return SPHelper.getInstance().getBoolean(KEY_BY_AUTO, false);
	}

	/**
	 * Clears every key filled from the server response while keeping the channel/version pair, the
	 * tips date and the auto flag. Afterwards hasValidUpdateInfo returns false.
	 */
	public static void clearUpdateSettings() {
		SPHelper.getInstance().setBoolean(KEY_WIFI_START_DOWNLOAD, false);
		SPHelper.getInstance().setBoolean(KEY_DOWNLOAD_FORCE, false);
		SPHelper.getInstance().setString(KEY_DOWNLOAD_VERSION, "");
		SPHelper.getInstance().setString(KEY_DOWNLOAD_DES, "");
		SPHelper.getInstance().setString(KEY_DOWNLOAD_FILE_NAME, "");
		SPHelper.getInstance().setString(KEY_DOWNLOAD_URL, "");
		SPHelper.getInstance().setString(KEY_DIFF_DOWNLOAD_URL, "");
	}

	private static boolean isWifiAutoDownload() {
		return SPHelper.getInstance().getBoolean( KEY_WIFI_START_DOWNLOAD, false);
	}

	// true表示补丁可用，一个条件为该补丁升级到新的版本，另一个条件为补丁文件存在
	private static boolean isPatchUsable(Context context, String path) {
		try{
			boolean patchResult = true;
			try {
				// 补丁地址
				String dexpath = path;
				// dex解压后存放的目录
				String dexOutputDir = context.getApplicationInfo().dataDir;
				// 定义DexClassLoader
				// 第一个参数：是dex压缩文件的路径
				// 第二个参数：是dex解压缩后存放的目录
				// 第三个参数：是C/C++依赖的本地库文件目录,可以为null
				// 第四个参数：是上一级的类加载器

				if (FILE.isExist(path) == false) {
					return false;
				}

				DexClassLoader dexClassLoader = new DexClassLoader(dexpath, dexOutputDir, null, ClassLoader.getSystemClassLoader());
				// 加载补丁中 的Device的Class对象
				Class<?> cls = dexClassLoader.loadClass("com.torbedor.iReader.app.Device");

				// 创建此Class对象的实例
				Object ob = cls.newInstance();
				Field t = cls.getField("APP_UPDATE_VERSION");
				String versionName = (String) t.get(ob);
				// 不高于当前app版本的补丁认为不可用
				if (Integer.parseInt(versionName) <= Integer.parseInt(Device.APP_UPDATE_VERSION)) {
					resetUpdateState();
					FILE.delete(path);
					patchResult = false;
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			return patchResult;
		}catch(Throwable e){
			throw e;
		}
	}

	/**
	 * Valid when a version and a file name are stored and at least one of the full or diff URLs is
	 * non-empty; an empty URL with a diff URL set still counts.
	 */
	private static boolean hasValidUpdateInfo()
	{
		String newVersion = SPHelper.getInstance().getString(KEY_DOWNLOAD_VERSION,"");
		String targetURL = SPHelper.getInstance().getString(KEY_DOWNLOAD_URL, "");
		String diffURL = SPHelper.getInstance().getString(KEY_DIFF_DOWNLOAD_URL, "");
		String fileName = SPHelper.getInstance().getString(KEY_DOWNLOAD_FILE_NAME, "");
		return !(StringUtil.isEmpty(newVersion) || (StringUtil.isEmpty(targetURL) && StringUtil.isEmpty(diffURL)) || StringUtil.isEmpty(fileName));
	}
	
	static void showNetworkError() {
		APP.showToast(R.string.network_general_error);
	}

	private static void showUpToDateDialog() {
		APP.showDialog_OK(APP.getString(R.string.tanks_tip), APP.getString(R.string.updated), null, null);
	}

	/**
	 * Installs the full APK if it is present. Otherwise it patches from the diff and installs only
	 * when the result parses with applicationInfo, deleting the result when it does not. Unlike
	 * installPatchOrApk, it never restarts a download.
	 */
	public static void installDownloadedFile(Context context) {
		if(FILE.isExist(getDownloadFilePath())) {
			ApkInstaller.install(context, getDownloadFilePath());
		}else if(FILE.isExist(getDiffFilePath())) {
			PatchUtil.patch(context.getPackageCodePath(), getDownloadFilePath(), getDiffFilePath());
			// delete diff file after patch
			FILE.deleteFileSafe(new File(getDiffFilePath()));
			PackageInfo pi = IreaderApplication.getInstance().getPackageManager().getPackageArchiveInfo(getDownloadFilePath(), PackageManager.GET_META_DATA);
			if(pi != null){
				//pi used to check incomplete package
				ApplicationInfo appInfo = pi.applicationInfo;
				if (appInfo != null) {
					ApkInstaller.install(context, getDownloadFilePath());
				}else{
					//delete incomplete package
					FILE.deleteFileSafe(new File(getDownloadFilePath()));
				}
			}else{
				//delete incomplete package
				FILE.deleteFileSafe(new File(getDownloadFilePath()));
			}
		}
	}
	
	/**
	 * Handles the user's update button by download status: -1 is an error, 1 is already
	 * downloading and 4 means the file is ready. Any other status starts a download after the
	 * storage and network checks.
	 */
	public static void handleUpdateClick(Context context){
		int status = getDownloadStatus(context);
		if (status == -1) {
			APP.showToast(R.string.update_apk_error);
		} else if (status == 1) {
			APP.showToast(R.string.update_downloading_msg);
		} else if (status == 4) {
			installDownloadedFile(context);
		} else {
			boolean sdCardAvailable = StorageUtils.isSdCardAvailable();
			boolean hasEnoughFreeSpace = StorageUtils.hasEnoughFreeSpace();
			if (!sdCardAvailable) {
				APP.showToast(R.string.tip_sdcard_error);
			} else if (!hasEnoughFreeSpace) {
				APP.showToast(R.string.storage_not_min_freeSpcae);
			} else {
				int netType = Device.getCurrentNetType();
				// Network type -1 is shown as a network error.
				if (netType == -1) {
					APP.showToast(R.string.network_general_error);
				} else {
					APP.showToast(R.string.soft_update_start_download);
					//显示的是否为自动更新下载
					setAutoUpdate(false);
					startDownload(true);
				}
			}
		}
	}
}
