/*
 * Decides when download tasks are started, paused, installed or dropped: APKs the user starts,
 * tasks listed in server JSON, plugin updates and fonts. Every path first adds tasks to
 * FileDownloadManager, later looks them up there by file path, and starts them through
 * startDownloadByPath. User downloads go through startDownloadTask, which checks installed
 * versions, network, free storage and size before it starts the task or asks in a dialog.
 * Automatic batches in startAutoDownload and processFontList skip or pause tasks off net type 3
 * (diff files excepted) and check free space for the whole batch first. Type-8 plugin tasks are
 * installed once the full zip or patched diff exists, and a failed patch falls back to a full
 * download.
 */
package com.torbedor.iReader.fileDownload.apk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.Entrance.Plugin;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.fileDownload.DownloadExtras;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.FileListLoader;
import com.torbedor.iReader.plugin.DefaultPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginInstaller;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.ApkInstaller;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.PatchUtil;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.recharge.DownloadTaskFactory;
import com.torbedor.iReader.plugin.PluginMeta.PluginInfo;

public class ApkAutoDownloader {
	
	/**
	 * Used both as the list type passed to FileListLoader and to match DownloadTask.downloadType.
	 */
	private static final int FONT_DOWNLOAD_TYPE = 10;
	/**
	 * Set to true by processFontList when it starts a font download; nothing here resets it.
	 */
	public static boolean autoDownloadStarted = false;
	
	/**
	 * Pauses the task registered under this path if its status is 1, and otherwise hands the task
	 * to download. All static synchronized methods lock the class, so toggles and starts never
	 * interleave.
	 */
	public synchronized static final void toggleDownload(Context context, DownloadTask property) {
		if (property == null) return;
		
		final String downloadUrl = property.getFilePath();
		DownloadTask task = FileDownloadManager.getInstance().getProperty(downloadUrl);
		if (task != null && task.downloadInfo.status == 1) {
			FileDownloadManager.getInstance().pause(downloadUrl);
			
		} else {
			download(context, property);
		}
	}

	/**
	 * Passes false for toastFailTips, so the installed-version check in startDownloadTask runs.
	 */
	public synchronized static final void download(Context context, DownloadTask property) {
		startDownloadTask(context, property, false);
	}

	/**
	 * Order matters: reject tasks without extras, install a file already on disk, re-add a task at
	 * status 1, check installed versions, register the task, then require a network, enough
	 * storage and, off net type 3, consent for files over 10 MB.
	 */
	public synchronized static final void startDownloadTask(
			Context context, DownloadTask property, boolean toastFailTips) {
		if (property == null) {
			APP.showToast(context.getString(R.string.apk_download_fail));
			return;
		}
		
		if (property.extras == null) {
			// it's not a apk download
			APP.showToast(context.getString(R.string.apk_download_fail));
			return;
		}

		if (FILE.isExist(property.downloadInfo.filePath)) {
			// apk already downloaded
			ApkInstaller.installApk(context, property.downloadInfo.filePath);
			return;
		}
		
		String pkgName = property.extras.getPackageName();
		
		DownloadTask oriProperty = FileDownloadManager.getInstance().getProperty(property.getFilePath());
		// A task at status 1 is re-added as a user task rather than restarted.
		if (oriProperty != null && oriProperty.downloadInfo.status == 1) {
			// continue
			oriProperty.autoDownload = false;
			FileDownloadManager.getInstance().add(oriProperty);
		
		} else {
			// Only new tasks or tasks at status 4 are checked, and only when toastFailTips is
			// false. An older installed version cancels any task at this path and the download
			// goes on. A matching installed version ends with a toast.
			if ((oriProperty == null || (oriProperty != null && oriProperty.downloadInfo.status == 4))
					&& !toastFailTips) {
				// new Task, check it
				if (ApkInstaller.hasOlderInstalled(context, pkgName, property.extras.getVersion())) {
					FileDownloadManager.getInstance().cancel(property.downloadInfo.filePath, true);
				
				} else if (ApkInstaller.isInstalled(context, pkgName, property.extras.getVersion())) {
					APP.showToast(R.string.txt_tip_have_install);
					return;
				}
			}
			
			// The 'added' toast appears only for a task the manager did not hold yet that the user
			// started.
			if (oriProperty == null && !property.autoDownload) {
				APP.showToast(property.name + " " + context.getString(R.string.market_add_task));
			}
			
			// Registration comes before the network and storage checks, so a failure below leaves
			// the task registered but not started.
			FileDownloadManager.getInstance().add(property);
			
			int netType = Device.getNetType(context);
			if (netType == -1) {
				APP.showToast(R.string.network_general_error);
				return;
			}
			
			// Comes from the fileSize text, e.g. "25M" gives 25.0. An unreadable size gives 0,
			// which never triggers the size dialog.
			double sizeMb = getDownloadSizeMb(property);
			if (!hasEnoughStorage(sizeMb)) {
				APP.showDialog_OK(
						APP.getString(R.string.no_storage),
						APP.getString(R.string.storage_not_min_freeSpcae),
						null,
						null);
				return;
			}
			
			// Example: a 25 MB file on a net type other than 3 opens the dialog, whose listener
			// starts it on event 11. An 8 MB file, or any file on net type 3, starts at once.
			if (netType != 3
					&& sizeMb > 10
					&& property.downloadInfo.status != 1) {
				
				String urlString = property.downloadInfo.filePath;
				APP.showDialog(
						APP.getString(R.string.download),
						APP.getString(R.string.apk_download_tips),
						R.array.apk_download_wifi_tips,
						new DownloadDialogListener(),
						urlString);

			} else {
				startDownloadByPath(property.downloadInfo.filePath);
			}
		}
	}
	
	/**
	 * 解析某一类下载的 json 信息
	 */
	public final static void parseAutoDownloadConfig(String json) {
		try {
			LOG.I("LOG", "onParserAutoDownload:" + json);
			if (StringUtil.isEmptyNull(json))
				return;

			JSONArray a_appData = new JSONArray(json);
			int count = a_appData == null ? 0 : a_appData.length();

			for (int i = 0; i < count; i++) {
				JSONObject apkData = a_appData.getJSONObject(i);

				String start = apkData.optString("startTime", "");
				String end = apkData.optString("endTime", "");
				int autoDownloadSwitch = apkData.optInt("autoDswitch", 1);
				if (autoDownloadSwitch == 1 && !start.equalsIgnoreCase("")
						&& !end.equalsIgnoreCase("")) {
					long startTmp = DATE.getDateLong(start);
					long endTmp = DATE.getDateLong(end);
					long cur = System.currentTimeMillis();
					if (cur < startTmp || cur > endTmp) {
						continue;
					}
				}

				JSONObject a_detailApkData = apkData
						.optJSONObject("AppData");
				String url = apkData.optString("Url", "");
				DownloadTask task = DownloadTaskFactory.create(a_detailApkData, url);
				task.autoDownload = autoDownloadSwitch == 1;
				if ((!task.autoDownload && FileDownloadManager.getInstance().getProperty(
						task.getFilePath()) != null)
						|| task.autoDownload) {
					FileDownloadManager.getInstance().add(task);
				}
			}
			startAutoDownload();
		} catch (Exception e) {
		}
	}
	
	/**
	 * 解析插件更新的 json 信息
	 */
	public final static void parsePluginUpdateConfig(String json) {
		try {
			if (StringUtil.isEmptyNull(json))
				return;
			JSONArray a_plugData = new JSONArray(json);
			int count = a_plugData == null ? 0 : a_plugData.length();
			for (int i = 0; i < count; i++) {
				JSONObject plugData = a_plugData.getJSONObject(i);
				String pluginType = plugData.optString("type", "");
				// Types such as ".." or "a/b" are skipped, because the type is passed to the
				// PluginUtil path helpers.
				if (!isSingleFileName(pluginType)) {
					continue;
				}
				String version = plugData.optString("version", "");
				String downloadType = plugData.optString("downloadType", "");
				String downloadUrl = plugData.optString("downloadUrl", "");
				ConcurrentHashMap<String, PluginInfo> currentPlugins = PluginManager
						.getInstalledPlugin();
				HashMap<String, Double> defaultPlugins = PluginManager
						.getDefaultPlugin();

				// Example: installed 2.0 with "2.1" offered queues a task. "2.0" offered is
				// skipped, and so is anything not above the default version.
				if ((currentPlugins != null
						&& currentPlugins.get(pluginType) != null && currentPlugins
							.get(pluginType).getVersion() >= Double.valueOf(version))
						|| (defaultPlugins != null
								&& defaultPlugins.get(pluginType) != null && defaultPlugins
									.get(pluginType) >= Double.valueOf(version))) {
					continue;
				}
				DownloadExtras extras = new DownloadExtras();
				extras.put("downloadtype", downloadType);
				String cachePath = PluginUtil.getZipPath(pluginType);
				String downloadPath = "";
				String downloadDiffUrl = plugData.optString("diffUrl", "");
				// The full URL is kept under updateURL so that restartPluginDownload can fall back
				// to it if patching fails.
				if (!TextUtils.isEmpty(downloadDiffUrl)) {
					downloadPath = downloadDiffUrl;
					cachePath = PluginUtil.getDiffZipPath(pluginType);
					extras.put("updateURL",
							downloadUrl);
					extras.put("isDiffUpdate",
							"true");
				} else {
					downloadPath = downloadUrl;
				}

				FILE.createDir(PluginUtil.getPlugDir(pluginType));
				DownloadTask task = new DownloadTask(
						8,
						cachePath, 0, downloadPath, "", pluginType, "", "",
						"", "", Double.valueOf(version).doubleValue(), "",
						true, extras);
				task.autoDownload = true;
				FileDownloadManager.getInstance().add(task);
			}
			processPluginDownloads();
		} catch (Exception e) {

		}
	}
	
	/**
	 * Checks isAutoDownloadAllowed only at scheduling time, then runs AutoDownloadTask on the
	 * application handler 180000 ms later.
	 */
	public final static void scheduleAutoDownload() {
		if (!isAutoDownloadAllowed()) return;
		
		// delay 3 minutes to download
		final int REQUEST_DELAY = 3 * 60 * 1000;
		IreaderApplication.getInstance().getHandler()
			.postDelayed(new AutoDownloadTask(), REQUEST_DELAY);
	}
	
	/**
	 * Plugin tasks are handled first. Then come type-6 tasks in two passes: the first pauses
	 * running tasks that may not download now and sums the sizes of the rest; the second starts
	 * each eligible task that is not running, not on disk and not already installed.
	 */
	public final static void startAutoDownload() {
		LOG.I("LOG", "startAutoDownload startAutoDownload");
	    // plugin auto download
		processPluginDownloads();
	    
		ArrayList<DownloadTask> list = FileDownloadManager.getInstance().getFileAutoDownloadPropertys(6);
		
		int size = list == null ? 0 : list.size();
		int netType = Device.getCurrentNetType();
		double sizeMb = -1;
		for (int i = 0; i < size; i++) {
			DownloadTask property = list.get(i);
			// Off net type 3, only a diff download whose path ends in ".diff" may proceed.
			if ((property.extras == null || !property.extras.isDiffDownload()
					|| !property.getFilePath().endsWith(".diff"))
					&& netType != 3) {
				if (property.downloadInfo.status == 1) {
					FileDownloadManager.getInstance().pause(property.getFilePath());
				}
				continue;
			}
			// The sum starts at -1 and so stays -1 when nothing was counted (or all sizes were 0).
			// Example: "5m" and "512k" give -1 + 5 + 0.5 = 4.5.
			sizeMb += getDownloadSizeMb(property);
		}
		
		boolean hasEnoughStorage = StorageUtils.hasFreeSpaceAtLeast(sizeMb);
		if (sizeMb == -1 || !hasEnoughStorage) return;
		
		Context context = APP.getAppContext();
		if (context == null) return;

		for (int i = 0; i < size; i++) {
			DownloadTask property = list.get(i);
			String downloadUrl = property.getFilePath();
			if (FILE.isExist(downloadUrl)) continue;
			
			if ((property.extras == null || !property.extras.isDiffDownload()
					|| !property.getFilePath().endsWith(".diff"))
					&& netType != 3)
				continue;
			// skip tasks that are already downloading
			if (property.downloadInfo.status == 1) {
				continue;
			}
			
			// Skipped when the same path without the ".diff" suffix already exists.
			if (downloadUrl != null && downloadUrl.endsWith(".diff")
					&& FILE.isExist(downloadUrl.substring(0, downloadUrl.lastIndexOf(".diff")))) {
				continue;
			}
			
			// skip apps that are already installed
			final String pkg = property.extras == null ? null : property.extras.getPackageName();
			if (property.extras != null
					&& ApkInstaller.isInstalledCurrent(context, pkg, property.extras.getVersion())) {
				continue;
			}
			
			startDownloadByPath(downloadUrl);
		}
	}
	
	/**
	 * Per task, the installed and default versions are -1 when absent. A downloaded zip, or a diff
	 * patched with the plugin APK into the zip path, is installed only if its version is at least
	 * the task's and above both. Otherwise the file is deleted. Each task must carry extras.
	 */
	public final static void processPluginDownloads() {
		ArrayList<DownloadTask> list1 = FileDownloadManager.getInstance()
				.getFileAutoDownloadPropertys(8);

		int size1 = list1 == null ? 0 : list1.size();

		if (APP.getAppContext() == null)
			return;
		
		for (int i = 0; i < size1; i++) {
			DownloadTask property = list1.get(i);
			String downloadUrl = property.getFilePath();
			Double currentV = -1.0;
			Double defaultV = -1.0;
			if (PluginManager.getInstalledPlugin().containsKey(property.fileId)) {
				currentV = PluginManager.getInstalledPlugin()
						.get(property.fileId).getVersion();
			}
			if (PluginManager.getDefaultPlugin().containsKey(property.fileId)) {
				defaultV = PluginManager.getDefaultPlugin().get(
						property.fileId);
			}
			boolean canInstall = false;
			if (!TextUtils.isEmpty(property.extras
					.get("isDiffUpdate"))) {
				// diff update
				if (FILE.isExist(downloadUrl)) {
					// The diff file is deleted whether or not the patch produced a zip.
					PatchUtil.patch(PluginUtil.getAPKPath(property.fileId),
							PluginUtil.getZipPath(property.fileId), downloadUrl);
					FILE.deleteFileSafe(new File(property.getFilePath()));
					if (FILE.isExist(PluginUtil.getZipPath(property.fileId))) {
						PackageInfo pakage = IreaderApplication.getInstance()
								.getPackageManager()
								.getPackageArchiveInfo(
										PluginUtil.getZipPath(property.fileId),
										PackageManager.GET_META_DATA);
						// An unreadable zip is deleted and replaced by a full download. The return
						// ends this pass, and remaining tasks are handled by the nested call in
						// restartPluginDownload.
						if (pakage == null
								|| pakage.applicationInfo == null) {
							FILE.deleteFileSafe(new File(PluginUtil
									.getZipPath(property.fileId)));
							restartPluginDownload(property);
							return;
						}
						DefaultPlugin plug = ((DefaultPlugin) PluginFactory
								.createPlugin(property.fileId));
						PluginInfo info = plug.getPluginInfo();
						// Example: installed 1.0, no default (-1), task 1.2 and zip 1.2. Since 1.2
						// >= 1.2, 1.2 > -1 and 1.2 > 1.0, it installs.
						if (info != null
								&& info.getVersion() >= property.version
								&& info.getVersion() > defaultV && info.getVersion() > currentV) {
							PluginInstaller.getInstance().install(plug,
									property);
							canInstall = true;
						} else {
							FILE.deleteFileSafe(new File(downloadUrl));
							canInstall = false;
						}
					} else {
						restartPluginDownload(property);
						return;
					}
				} else {
					canInstall = false;
				}
			} else {
				// Full Update
				if (FILE.isExist(downloadUrl)) {
					DefaultPlugin plug = ((DefaultPlugin) PluginFactory
							.createPlugin(property.fileId));
					PluginInfo info = plug.getPluginInfo();
					if (info != null
							&& info.getVersion() >= property.version
							&& info.getVersion() > defaultV && info.getVersion() > currentV) {
						PluginInstaller.getInstance().install(plug, property);
						canInstall = true;
					} else {
						FILE.deleteFileSafe(new File(downloadUrl));
						canInstall = false;
					}
				} else {
					canInstall = false;
				}
			}
			// A task not newer than the installed or default version counts as done, so it is
			// cancelled rather than downloaded.
			if (property.version <= currentV
					|| property.version <= defaultV) {
				canInstall = true;
			}
			if (canInstall) {
				FileDownloadManager.getInstance().cancel(property.getFilePath(),
						true);
			} else {
				if (property.downloadInfo.status != 1) {
					startDownloadByPath(downloadUrl);
				}
			}
		}
	}
	
	/**
	 * Removing isDiffUpdate from the shared extras sends the retry into the full-update branch,
	 * which downloads updateURL into the zip path.
	 */
	public static void restartPluginDownload(DownloadTask property) {
		FileDownloadManager.getInstance().cancel(property.getFilePath(),
				true);
		property.extras.remove("isDiffUpdate");
		DownloadTask task = new DownloadTask(
				8,
				PluginUtil.getZipPath(property.fileId), 0,
				property.extras.get("updateURL"), "", property.fileId, "", "", "",
				"", property.version, "", true,
				property.extras);
		task.autoDownload = true;
		FileDownloadManager.getInstance().add(task);
		processPluginDownloads();
	}
	
	/**
	 * With fromCache set, font tasks the manager already holds are reused, and the list is
	 * requested only if there are none. Either way, processFontList handles the tasks, directly or
	 * through FontListLoadListener.
	 */
	public static final void loadAutoDownloadList(boolean fromCache) {
		if (!fromCache) {
			requestFontList();
			
		} else {
			final int type = FONT_DOWNLOAD_TYPE;
			ArrayList<DownloadTask> fileAutoDownloadPropertys = FileDownloadManager.getInstance()
					.getFileAutoDownloadPropertys(type);
			
			int count = fileAutoDownloadPropertys == null ? 0 : fileAutoDownloadPropertys.size();
			if (count == 0) {
				requestFontList();
			} else {
				processFontList(fileAutoDownloadPropertys);
			}
		}
	}

	/**
	 * Requires font auto-download on in the general config, an app context, and net type 3.
	 */
	private static boolean isAutoDownloadAllowed() {
		if (!ConfigMgr.getInstance().getGeneralConfig().mAutoDownloadFont)
			return false;

		if (APP.getAppContext() == null)
			return false;

		return Device.getCurrentNetType() == 3;
	}
	
	private static void requestFontList() {
		FileListLoader.LoadListener listener = new FontListLoadListener();
		FileListLoader loader = new FileListLoader(listener);
		loader.loadList(FONT_DOWNLOAD_TYPE, true);
	}
	
	/* package */ static void processFontList(ArrayList<DownloadTask> fileAutoDownloadPropertys) {
		// Null entries are dropped, and font tasks whose file exists are marked status 4 first.
		ArrayList<DownloadTask> fontList = new ArrayList<DownloadTask>();
		int count = fileAutoDownloadPropertys == null ? 0 : fileAutoDownloadPropertys.size();
		
		for (int i = 0; i < count; i++) {
			DownloadTask task = fileAutoDownloadPropertys.get(i);
			if (task == null) continue;
			
			if (task.downloadType == FONT_DOWNLOAD_TYPE && FILE.isExist(task.getFilePath())) {
				task.downloadInfo.status = 4;
			}
			fontList.add(task);
		}
		
		if (Device.getCurrentNetType() != 3) return;
		
		int size = fontList.size();
		double sizeMb = -1;
		for (int i = 0; i < size; i++) {
			DownloadTask task = fontList.get(i);
			// Tasks already on disk are not counted and are paused if still at status 1.
			if (!FILE.isExist(task.getFilePath())) {
				sizeMb += getDownloadSizeMb(task);
			} else if (task.downloadInfo.status == 1) {
				FileDownloadManager.getInstance().pause(task.getFilePath());
			}
		}
		
		boolean hasEnoughStorage = StorageUtils.hasFreeSpaceAtLeast(sizeMb);
		if (sizeMb == -1 || !hasEnoughStorage) return;
		
		for (int i = 0; i < size; i++) {
			DownloadTask task = fontList.get(i);

			// Both type 10 and type 7 tasks may start here, though only type 10 gets the status 4
			// marking above.
			if ((task.downloadType == FONT_DOWNLOAD_TYPE || task.downloadType == 7)
					&& !FILE.isExist(task.getFilePath())
					&& task.downloadInfo.status != 1) {
				autoDownloadStarted = true;
				startDownloadByPath(task.getFilePath());
			}
		}
	}
	
	/* package */ static void startDownloadByPath(String downloadUrl) {
		// Paths the manager does not hold are ignored, as is every call without an app context.
		Context context = APP.getAppContext();
		
		DownloadTask property = FileDownloadManager.getInstance().getProperty(downloadUrl);
		if (context == null || property == null) return;
		
		FileDownloadManager.getInstance().start(property.downloadInfo.filePath);
		notifyPluginStarted(property);
	}
	
	private static void notifyPluginStarted(DownloadTask property) {
		if (property == null || property.extras == null) return;
		
		// Only plugin tasks the user started call Plugin.startDownload; automatic ones do not.
		if (property.extras.isPlugin() && !property.autoDownload) {
			Plugin.startDownload(APP.getCurrActivity(), null);
		}
	}

	/**
	 * Any failure, such as a null task or text Double.parseDouble rejects, yields 0.0.
	 */
	public static double getDownloadSizeMb(DownloadTask property) {
		try {
			return parseSizeMb(property.fileSize);
			
		} catch (Exception e) {
			return 0.0;
		}
	}

	private static boolean hasEnoughStorage(double sizeMb) {
		return StorageUtils.getSdCardFreeMb() > sizeMb;
	}

	/**
	 * Rejects ".", "..", and anything File.getName would shorten, such as "a/b". A null name
	 * throws.
	 */
	private static boolean isSingleFileName(String name) {
		return !".".equals(name) && !"..".equals(name)
				&& name.equals(new File(name).getName());
	}
	
	/**
	 * 解析字符转换成m,kb
	 */
	private static double parseSizeMb(String sizeString) {
		if (StringUtil.isEmptyNull(sizeString)) return 0.0;
		sizeString = sizeString.toLowerCase();
		
		double apkSizeMb = 0;
		// Matching is done on lowercase text: "12.5M" gives 12.5, and "512KB" gives 512 / 1024 =
		// 0.5. Text without an m, mb, k or kb suffix gives 0.
		if (sizeString.endsWith("m")) {
			apkSizeMb = Double.parseDouble(sizeString.substring(0, sizeString.length() - 1));
		} else if (sizeString.endsWith("mb")) {
			apkSizeMb = Double.parseDouble(sizeString.substring(0, sizeString.length() - 2));
		} else if (sizeString.endsWith("k")) {
			apkSizeMb = Double.parseDouble(sizeString.substring(0, sizeString.length() - 1));
			apkSizeMb = apkSizeMb / 1024;
		} else if (sizeString.endsWith("kb")) {
			apkSizeMb = Double.parseDouble(sizeString.substring(0, sizeString.length() - 2));
			apkSizeMb = apkSizeMb / 1024;
		}
		return apkSizeMb;
	}
}
