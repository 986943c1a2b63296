/*
 * Static helpers for the plugin system: building paths, storing pathinfo, deleting files, naming
 * native library folders, setting UI transitions and building plugin URLs. Most paths start from
 * getPlugDir, which puts web plugins (names starting with pluginweb_pub_ or module_) and hotfix
 * plugins under the inside plugin path and all others under the plugin base directory. The APK,
 * zip and pathinfo paths are then built on that directory. The pathinfo string saved by
 * writePathInfo is read back by getPathInfo and names both the library subfolder and the package
 * file name.
 */
package com.torbedor.iReader.plugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadConfig;
import com.torbedor.iReader.plugin.PluginMeta.PluginPaths;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PluginUtil
{
	/**
	 * NO_VERSION and the deprecated VERSION_LOCAL_INSTALL share the value 0.
	 */
	public static final int NO_VERSION = 0;
	@Deprecated
	public static final int VERSION_LOCAL_INSTALL = 0;

	public static final int EXP_TYPE_FONT = 1;
	public static final int EXP_TYPE_SKIN = 2;
	public static final int EXP_TYPE_COMP = 3;
	public static final int EXP_OTHER = 4;
	public static final int PLUGIN_DICT = 3;
	public static final int PLUGIN_TTS = 2;
	public static final int PLUGIN_WEB = 5;

	/**
	 * Name of the small file in each plugin directory that holds the pathinfo string.
	 */
	public static final String PLUGIN_LIB_PATH = "pathinfo";
	public static final String EXP_DICT = "plugin_dict2"; // 字典2版本
	public static final String EXP_DICT_SP_KEY_VER = "plugin_dict2_version";
	public static final String EXP_TTS = "plugin_tts";
	public static final String EXP_NET = "net";
	public static final String EXP_CLASS = "hotfix_class";

	public static final String EXP_PLUG_WEB_PREFIX = "pluginweb_pub_";
	/**
	 * Matched as a prefix, so a name such as hotfix_class also counts as a hotfix plugin.
	 */
	public static final String EXP_PLUG_HOT_FIX_PREFIX = "hotfix";

	/** 更多页 name */
	public static final String EXP_MORE_FILENAME = "ireader_more_path";
	/** 默认全局插件 name */
	public static final String EXP_DEFAULT_FILENAME = "ireader_default_path";
	public static final String EXP_SEARCH = "pluginweb_pub_search";
	public static final String EXP_MINE = "pluginweb_pub_mine";
	public static final String EXP_OWNER = "pluginweb_pub_owner";
	public static final String EXP_UILIBRARY = "pluginweb_pub_uiLib";
	public static final String EXP_BOOKSTORE = "pluginweb_pub_bookstore";
	public static final String EXP_BOOKSTORE2 = "pluginweb_pub_bookstore2";
	public static final String EXP_BOOKSTORE3 = "pluginweb_pub_bookstore3";
	public static final String EXP_CALENDAR = "pluginweb_pub_calendar";
	public static final String EXP_BOOKDETAIL = "pluginweb_pub_bookdetail";
	public static final String EXP_CONFIG = "pluginweb_pub_config";

	public static final String CRASH_TIME = "hotfix_crash_time";

	public static final String VERSION = "plugin_version";

	public static final String DOWNLOAD_DB_NAME = "ireader_download";
	/** 数据库版本固定为1 */
	public static int DB_VERSION = 1;
	/**
	 * Built once when the class loads, from the backup directory, the database name and
	 * DB_VERSION; with DB_VERSION 1 it ends in ireader_download1.db, and later changes to
	 * DB_VERSION do not alter it.
	 */
	public static final String EXP_MANIFEST = PATH.getBackupDir() + DOWNLOAD_DB_NAME + PluginUtil.DB_VERSION + ".db";

	public static final String PLUGIN_MAINIFEST_FILE = "plugin.meta";// 插件META_INF文件名
	public static final String PLUGINWEB_MAINIFEST_FILE = "assets/plugin.meta";
	public static final String PLUGIN_BOOKSTORE_CONFIG = "BookstoreConfig";
	public static final String PLUGIN_BOOKSTORE_CONFIG_FILE = "assets/BookstoreConfig.txt";
	public static final String PLUGIN_SUFF = ".i";// 插件后缀名
	public static final String PLUGIN_APK_SUFF = ".jar";
	public static final String PLUGINWEB_APK_SUFF = ".apk";// .apk文件
	public static final String MAIN = "main";
	static int unusedIdCache = -1;
	/**
	 * Plugin ids marked by setBooklistAdded; ids never marked read as false in isBooklistAdded.
	 */
	public static Map<String, Boolean> booklistAddedMap = new HashMap<String, Boolean>();

	/**
	 * 取插件资源文件目录
	 */
	public static String getPlugDir(String plugName)
	{
		// e.g. pluginweb_pub_search resolves under the inside plugin path, while plugin_tts
		// resolves under the plugin base directory.
		if (isWebPlugin(plugName) || isHotFix(plugName))
		{
			return PATH.getInsidePluginPath() + plugName + "/";
		}
		else
		{
			return PATH.getPluginBaseDir() + plugName + "/";
		}
	}

	public static String getInsidePlugDir(String plugName)
	{
		// Unlike getPlugDir, this always uses the inside plugin path, whatever the plugin type.
		return PATH.getInsidePluginPath() + plugName + "/";
	}

	public static String getDexCacheFilePath(String pluginName, String apkName)
	{
		// e.g. plugin foo and apk bar give <dex cache root>foo/bar.dex, and the foo folder is
		// created if it is missing.
		return getDexCacheParentDirectPath(pluginName) + apkName + ".dex";
	}

	public static String getDexCacheParentDirectPath(String pluginName)
	{
		String path;
		// An empty plugin name uses the dex cache root itself as the parent.
		if (TextUtils.isEmpty(pluginName))
		{
			path = PATH.getDexCacheParentDirectPath();
		}
		else
		{
			path = PATH.getDexCacheParentDirectPath() + pluginName + "/";
		}
		if (!FILE.isDirExist(path))
		{
			FILE.createDirWithFile(path);
		}
		return path;
	}

	public static boolean isWebPlugin(String plugName)
	{
		// Prefix match only; a null or empty name is never a web plugin.
		return !TextUtils.isEmpty(plugName) && (plugName.startsWith(EXP_PLUG_WEB_PREFIX) || plugName.startsWith("module_"));
	}

	public static boolean isHotFix(String plugName)
	{
		return !TextUtils.isEmpty(plugName) && plugName.startsWith(EXP_PLUG_HOT_FIX_PREFIX);
	}

	public static String getAPKPath(String plugName)
	{
		return getAPKPath(plugName, getPathInfo(plugName));
	}

	public static String getAPKPath(String plugName, String pathinfo)
	{
		// An empty pathinfo falls back to the one stored on disk; web and hotfix plugins get the
		// .apk suffix, all others .jar.
		if (TextUtils.isEmpty(pathinfo))
			pathinfo = getPathInfo(plugName);
		if (isWebPlugin(plugName) || isHotFix(plugName))
		{
			return getPlugDir(plugName) + pathinfo + PluginUtil.PLUGINWEB_APK_SUFF;
		}
		else
		{
			return getPlugDir(plugName) + pathinfo + PluginUtil.PLUGIN_APK_SUFF;
		}
	}

	public static String getZipPath(String plugName)
	{
		// Web and hotfix zips sit inside their own plugin directory under the plugin name; other
		// plugins use the full path from FileDownloadConfig.
		if (isWebPlugin(plugName) || isHotFix(plugName))
		{
			return getPlugDir(plugName) + plugName;
		}
		else
		{
			return FileDownloadConfig.getDownloadFullPath(plugName);
		}
	}

	/**
	 * 获取发现bug时间的缓存路径
	 */
	@SuppressLint("SdCardPath")
	public static String getCrashTimeFilePath(Context context)
	{
		String path;
		try
		{
			// getExternalCacheDir returns null when external storage is unavailable, and the
			// resulting exception is caught so the fixed path under the app's package is used
			// instead.
			path = context.getExternalCacheDir().getAbsolutePath() + File.separator + CRASH_TIME;
		}
		catch (Throwable tr)
		{
			//如果获取不到缓存目录，那就指定一个固定目录
			path = "/sdcard/Android/data/" + context.getPackageName() + "/cache/" + CRASH_TIME;
		}
		return path;
	}

	public static String getDiffZipPath(String plugName)
	{
		// e.g. the zip path of pluginweb_pub_mine with .diff appended.
		return getZipPath(plugName) + ".diff";
	}

	public static String getOldVersionZipPath(String key)
	{
		// Packages in the older format sit in the plugin base directory as <key>.i.
		return PATH.getPluginBaseDir() + key + PLUGIN_SUFF;
	}

	public static String getPathInfo(String plugName)
	{
		// Reads the whole pathinfo file as UTF-8; a missing file or any read error returns null,
		// and both streams are closed in finally.
		String pathinfofile = getPlugDir(plugName) + PLUGIN_LIB_PATH;
		String pathinfo = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream byteArrayOutputStream = null;
		try
		{
			if (FILE.isExist(pathinfofile))
			{
				bis = new BufferedInputStream(new FileInputStream(pathinfofile));
				byteArrayOutputStream = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int bytesRead;
				while ((bytesRead = bis.read(buf, 0, 4096)) > -1)
				{
					byteArrayOutputStream.write(buf, 0, bytesRead);
				}
				pathinfo = new String(byteArrayOutputStream.toByteArray(), "UTF-8");
				byteArrayOutputStream.close();
			}
		}
		catch (Exception e)
		{

		}
		finally
		{
			FILE.close(bis);
			FILE.close(byteArrayOutputStream);
		}
		return pathinfo;
	}

	public static String getLibFileInside(String pluginName)
	{
		return getLibFileInside(pluginName, getPathInfo(pluginName));
	}
	
	public static String getLibFileInside(String pluginName,String pathinfo)
	{
		// e.g. plugin x with pathinfo p gives <inside path>x/p/lib/armeabi, because the
		// architecture is fixed to ARM.
		return PATH.getInsidePluginPath() + pluginName + "/" + pathinfo + "/" + getLibFile(getCpuArchitecture());
	}

	public static void deleteFilesInDirectory(String filePath)
	{
		File dir = new File(filePath);
		// Only plain files at the top level are removed, and subdirectories are left in place.
		for (File file : dir.listFiles())
		{
			if (file.isFile())
			{
				PluginUtil.deleteFile(file);
			}
		}
	}

	public static void createDir(String filePath)
	{
		FILE.createDir(filePath);
	}

	private static void mkdirShell(String filename)
	{
		try
		{
			Runtime.getRuntime().exec(new String[] { "mkdir", filename });
		}
		catch (IOException e)
		{
			throw new RuntimeException(e);
		}
	}

	public static void deleteDirectory(File directory)
	{

		// Non-directories, missing paths included, are ignored; children are deleted depth-first
		// before the directory itself.
		if (!directory.isDirectory())
		{
			return;
		}

		for (File file : directory.listFiles())
		{
			if (file.isDirectory())
			{
				deleteDirectory(file);
			}
			else
			{
				deleteFile(file);
			}
		}

		deleteFile(directory);
	}

	public static void deleteFile(File file)
	{
		// The file is renamed to its path plus the current millisecond time and then deleted under
		// that new name; the boolean results of both calls are not checked.
		File delete = new File(file.getAbsolutePath() + System.currentTimeMillis());
		file.renameTo(delete);
		delete.delete();
	}

	public static boolean unZipPlugin(String key, String password)
	{
		ZipUtil decompression = new ZipUtil();
		// Extracts the zip from getZipPath into getPlugDir with the given password; the trailing
		// true is passed straight to ZipUtil.unzip.
		return decompression.unzip(key, password, getZipPath(key), getPlugDir(key), true);
	}

	public static boolean writePathInfo(String key, String value)
	{
		// Replaces the pathinfo file's whole content with value, which getPathInfo later reads
		// back; returns false if creating, opening or writing the file throws.
		String pathinfofile = getPlugDir(key) + PLUGIN_LIB_PATH;
		File plugfile = new File(pathinfofile);
		FileOutputStream os = null;
		try
		{
			if (!plugfile.exists())
			{
				plugfile.createNewFile();
			}
			os = new FileOutputStream(plugfile);
			os.write(value.getBytes());
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (os != null)
				try
				{
					os.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
		}
		return false;

	}

	// CPU架构类型，固定为arm
	public static int getCpuArchitecture()
	{
		// Always ARM, so getLibFile(getCpuArchitecture()) always yields lib/armeabi.
		return CPU_AMR;
	}

	/** arm cpu架构类型 */
	public static final int CPU_AMR = 1;
	/** x86 cpu架构类型 */
	public static final int CPU_X86 = 2;
	/** mips cpu架构类型 */
	public static final int CPU_MIPS = 3;

	/**
	 * 取so文件在apk里的文件夹
	 */
	public static String getLibFile(int cpuType)
	{
		// ARM maps to lib/armeabi, x86 and mips map to values ending in a slash, and any other
		// type falls back to lib/armeabi/.
		switch (cpuType)
		{
		case CPU_AMR:
			return "lib/armeabi";
		case CPU_X86:
			return "lib/x86/";
		case CPU_MIPS:
			return "lib/mips/";
		}
		// 默认是CPU_AMR
		return "lib/armeabi/";
	}

	/**
	 * 取得插件的最新版本号
	 */
	public static double getPluginNewestVersion(String plugId)
	{
		// Empty ids return 0 without consulting PluginConfigManager.
		if (TextUtils.isEmpty(plugId))
		{
			return 0;
		}
		return PluginConfigManager.getInstance().getVersion(plugId);
	}

	public static String getFinalSoName(String orignSoName, String pathinfo)
	{
		return PluginPaths.getFinalSoName(orignSoName, pathinfo);
	}

	public static void activityLeftInLeftOut(Activity activity)
	{
		Util.overridePendingTransition(activity, R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public static void activityRightInRightOut(Activity activity){
		Util.overridePendingTransition(activity, R.anim.push_right_in, R.anim.push_right_out);
	}

	public static void activityBottomIn(Activity activity)
	{
		Util.overridePendingTransition(activity, R.anim.options_panel_enter, R.anim.options_panel_out);
	}

	/**
	 * 关闭底部导航栏
	 */
	public static void closeNavigationBar(Activity activity)
	{
		// Immersive mode hides the nav bar through SystemBarUtil. Otherwise a device with a nav
		// bar gets SYSTEM_UI_FLAG_LOW_PROFILE, dimming the bar rather than hiding it.
		if (DeviceInfor.isCanImmersive(activity.getApplicationContext()) && ConfigMgr.getInstance().getReadConfig().mEnableShowImmersive)
		{
			SystemBarUtil.setNavVisibility(false, activity);
		}
		else if (DeviceInfor.hasNavigationBar(activity.getApplicationContext()))
		{
			activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}

	}

	public static void setBooklistAdded(String plugId)
	{
		booklistAddedMap.put(plugId, true);
	}

	public static boolean isBooklistAdded(String plugId)
	{
		if (booklistAddedMap.containsKey(plugId))
			return booklistAddedMap.get(plugId);
		return false;
	}

	public static void setBookDetailWindowAnim(Window window)
	{
		window.setWindowAnimations(R.style.Animation_menuMore);
	}

	public static void setBottomInWindowAnim(Window window)
	{
		window.setWindowAnimations(R.style.Animation_bottomIn);
	}

	public static boolean isAutoUpdatePlugin(String plugId)
	{
		// True only for EXP_BOOKSTORE.
		return  EXP_BOOKSTORE.equals(plugId);
	}

	public static Resources getPluginResource(int id)
	{
		try
		{
			// The plugin is chosen from the resource id's package byte; ids that map to no plugin,
			// and any reflection failure, return null.
			String pluginId = getPluginIdByResId(id);
			if (!TextUtils.isEmpty(pluginId))
			{
				// 上报插件资源找不到的异常，并用插件apk重建资源
				CrashHandler.throwCustomCrash(new Exception("PluginResources getXXX NotFoundException on this plugin id: " + pluginId + "\uff0cres id: " + id));
				// addAssetPath is invoked by reflection, pointing the new AssetManager at the
				// package file for the pathinfo that PluginManager reports as loaded.
				AssetManager assetManager = AssetManager.class.newInstance();
				Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
				addAssetPath.invoke(assetManager, PluginUtil.getAPKPath(pluginId, PluginManager.getLoadedDiffPluginPathinfo(pluginId)));
				Resources superRes = IreaderApplication.getInstance().getResources();
				return new Resources(assetManager, superRes.getDisplayMetrics(), superRes.getConfiguration());
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static String makePluginUrl(String pluginId, String path)
	{
		// e.g. plugin id p and path a/b give buildPluginUrl(p) followed by /a/b.
		return PluginRouter.buildPluginUrl(pluginId) + "/" + path;
	}

	public static String makePageUrl(String path)
	{
		return PluginRouter.buildPageUrl(path);
	}

	@VersionCode(11200)
	public static String makeClassUrl(Class<?> clazz)
	{
		return PluginRouter.buildClassUrl(clazz);
	}

	@VersionCode(11200)
	public static String makeClassUrl(String className)
	{
		return PluginRouter.buildClassUrlFromName(className);
	}

	private static String getPluginIdByResId(int id)
	{
		// The top byte of an Android resource id is its package id; e.g. 0x76010001 >> 24 is 0x76,
		// which maps to EXP_BOOKSTORE. Unlisted bytes and several listed ones give null.
		switch (id >> 24)
		{
			case 0x78: // 120
				return EXP_CONFIG;
			case 0x7C: // 124
				return PluginUtil.EXP_BOOKDETAIL;
			case 0x7B: // 123
				return null;
			case 0x7A: // 122
				return null;
			case 0x79: // 121
				return PluginUtil.EXP_SEARCH;
			case 0x77: // 119
				return null;
			case 0x76: // 118
				return PluginUtil.EXP_BOOKSTORE;
			case 0x75: // 117
				return null;
			case 0x74: // 116
				return null;
			case 0x73: // 115
				return PluginUtil.EXP_MINE;
			case 0x72: // 114
				return PluginUtil.EXP_BOOKSTORE2;
			case 0x71: // 113
				return null;
			case 0x70: // 112
				return PluginUtil.EXP_BOOKSTORE3;
			case 0x6F: // 111
				return null;
			case 0x6E: // 110
				return null;
			case 0x6D: // 109
				return null;
			case 0x6C: // 108
				return null;
			case 0x6B: // 107
				return null;
			case 0x6A: // 106
				return PluginUtil.EXP_CALENDAR;
			case 0x69: // 105
				return PluginUtil.EXP_OWNER;
			default:
				return null;
		}
	}
}
