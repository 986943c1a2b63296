/*
 * Plugin whose files sit on local storage and are described by an encrypted metadata file.
 * getPluginInfo reads that file through readMetaFile, decrypts it, parses it with parseInfo and
 * stores the result in cachedInfo. isInstall, hasUpdate and getCurrVersion all go through
 * checkFilesIntact, which maps each listed file to its place on disk and checks that it exists, or
 * also checks its MD5 on a deep check. uninstall removes the downloaded zip, the library tree and
 * the assets directory. extractLibs and extractAssets unpack the plugin package into those same
 * places.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.plugin.PluginMeta.PluginInfo;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.MD5;
import com.torbedor.iReader.tools.RsaUtils;
import com.torbedor.iReader.tools.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class LocalPlugin extends AbsPlugin {

	/**
	 * Last result of getPluginInfo, possibly null; every getPluginInfo call overwrites it, and
	 * getCachedInfo fills it lazily.
	 */
	PluginInfo cachedInfo;

	@Override
	public boolean isPluginAvailable() {
		return true;
	}

	public LocalPlugin(String pluginName) {
		super(pluginName);
	}

	@Override
	public boolean hasUpdate(double version) {
		// Version 0 skips the version test, so this only asks whether the files exist; e.g.
		// installed 1.2 and offered 1.3 gives true, while an uninstalled plugin gives false
		// whatever version is offered.
		return isInstall(0, false) && getCurrVersion() < version;
	}

	@Override
	public boolean isInstall(double expectedVersion, boolean includeAssets) {
		return checkFilesIntact(getPluginInfo(), expectedVersion, includeAssets);
	}

	/**
	 * Fails when the meta is missing or older than expectedVersion; otherwise every listed file
	 * must pass, and a null or empty file list passes.
	 */
	private boolean checkFilesIntact(PluginInfo info, double expectedVersion, boolean deepCheck) {
		if (info == null) {
			return false;
		}
		// An expectedVersion of 0 accepts any installed version; e.g. expecting 2.0 against a meta
		// version of 1.5 fails here.
		if (expectedVersion != 0 && expectedVersion > info.getVersionNumber()) {
			return false;
		}
		String libPathInsidePkg = PluginUtil.getLibFile(PluginUtil.getCpuArchitecture());
		// Libraries are looked up under the inside plugin path, in a subfolder named by the
		// pathinfo string stored in the plugin directory.
		String libDir = PATH.getInsidePluginPath() + info.pluginName + "/" + PluginUtil.getPathInfo(info.pluginName) + "/";
		
		String assetsDir = PluginUtil.getPlugDir(info.pluginName);
		if (info.files != null) {
			for (PluginInfo.PluginFile pf : info.files) {
				File pluginFile;
				// Libraries in the current CPU folder are tried first under their packaged path,
				// then under the renamed form from getFinalSoName with this plugin's pathinfo.
				if (pf.path.endsWith(".so") && pf.path.startsWith(libPathInsidePkg)) {
					if(FILE.isExist(libDir + pf.path)){
						pluginFile = new File(libDir + pf.path);
					}else{
						pluginFile = new File(libDir + PluginUtil.getFinalSoName(pf.path,getPathInfo()));
					}
				} else if(pf.path.endsWith(".apk")){
					// Any .apk entry maps to this plugin's package file whatever its listed path;
					// all other entries resolve under the assets directory.
					pluginFile = new File(getPluginApkPath(pluginName));
				} else {
					pluginFile = new File(assetsDir + pf.path);
				}
				// A deep check decrypts the listed md5 with the embedded public key and compares
				// it with the file's own MD5; a decryption failure, a hashing failure or a
				// mismatch each count as not installed.
				if (deepCheck) {
				    if(!pluginFile.exists()){
						return false;
					}
					byte[] origin = MD5.getByte(pf.md5);
					byte[] sec = null;
					try {
						sec = RsaUtils.decryptBytesByPublicKey(origin, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB");
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (sec == null) {
						return false;
					}
					byte[] md5 = MD5.md5(pluginFile);
					if (md5 == null) {
						return false;
					}
					String a = MD5.getString(md5);
					String b = MD5.getString(sec);
					if (!a.equals(b)) {
						return false;
					}
				} else {
					// A shallow check only needs the file to exist.
					if (!pluginFile.exists()) {
						return false;
					}
				}
			}
		}

		return true;
	}

	@Override
	public boolean uninstall() {
		// For web and hotfix plugins the library directory and the assets directory are the same
		// inside-plugin folder, so the second delete finds nothing left.
		try {
			String zipPath = PluginUtil.getZipPath(pluginName);
			FILE.delete(zipPath);

			String libDir = PATH.getInsidePluginPath() + pluginName + "/";
			PluginUtil.deleteDirectory(new File(libDir));

			String assetsDir = PluginUtil.getPlugDir(pluginName);
			PluginUtil.deleteDirectory(new File(assetsDir));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			// PageTarget.clearPlugin runs even when a deletion throws and the method returns
			// false.
			PageTarget.clearPlugin(pluginName);
		}
		return true;
	}

	@Override
	public double getCurrVersion() {
		if (isInstall(0, false)) {
			PluginInfo pi = getPluginInfo();
			if (pi != null) {
				// versionString is parsed with Double.valueOf, so a non-numeric string throws
				// NumberFormatException here.
				return Double.valueOf(pi.versionString);
			}
		}
		return 0;
	}

	@Override
	public String getPluginName() {
		PluginInfo info = getPluginInfo();
		return info != null ? info.name : null;
	}

	/**
	 * Rereads and decrypts the meta file on every call and overwrites cachedInfo, with null when
	 * the file is missing or empty.
	 */
	public PluginInfo getPluginInfo() {
		PluginInfo pi = null;
		String pluginMeta = readMetaFile(pluginName);
		if (!TextUtils.isEmpty(pluginMeta))
			pi = parseInfo(pluginMeta);
		
		cachedInfo = pi;
		return pi;
	}

	protected String getMetaFilePath(String pluginName) {
		return PluginUtil.getPlugDir(pluginName) + PluginUtil.PLUGIN_MAINIFEST_FILE;
	}

	/**
	 * 读取plugin.meta文件
	 */
	protected String readMetaFile(String pluginName) {
		String metaPath = getMetaFilePath(pluginName);
		File info = new File(metaPath);
		// The whole file is read in 512-byte chunks, taken as UTF-8 text and decrypted with the
		// embedded public key; an empty file or any exception returns null.
		if (info.exists()) {
			try {
				InputStream inStream = new FileInputStream(info);
				ByteArrayOutputStream content = new ByteArrayOutputStream();
				byte[] buff = new byte[512];
				int len = 0;
				int total = 0;
				while ((len = inStream.read(buff, 0, 512)) > 0) {
					content.write(buff, 0, len);
					total += len;
				}

				if (total > 0) {
					String encrypt = new String(content.toByteArray(), "UTF-8");

					String public_key = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB";
					String metaStr = RsaUtils.decryptByPublicKey(encrypt, public_key);
					inStream.close();
					content.close();
					return metaStr;
				}
				inStream.close();
				content.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	protected PluginInfo parseInfo(String input) {
		return new PluginInfo(input);
	}

	protected boolean extractLibs(String pathInfo, int cpuArch) {
		// Unpacks the libraries of the given CPU folder from the package file into a
		// pathInfo-named subfolder, the layout checkFilesIntact reads from.
		String libDir = PATH.getInsidePluginPath() + pluginName + "/" + pathInfo + "/";
		FILE.createDir(libDir);
		String libPathInsidePkg = PluginUtil.getLibFile(cpuArch);
		return ZipUtil.unzipLibs(getPluginApkPath(pluginName), libDir, libPathInsidePkg,pathInfo);
	}

	/**
	 * 取得插件apk/jar文件的路径
	 */
	public String getPluginApkPath(String plugName) {
		// The file name uses this plugin's pathinfo, while the folder comes from plugName; web and
		// hotfix names get the .apk suffix, others .jar.
		String apkName = getPathInfo() + ".jar";
		if (PluginUtil.isWebPlugin(plugName) || PluginUtil.isHotFix(plugName))
			apkName = getPathInfo() + PluginUtil.PLUGINWEB_APK_SUFF;
		return PluginUtil.getPlugDir(plugName) + apkName;
	}

	protected boolean extractAssets(String pluginName, String pathinfo) {
		String plugDir = PluginUtil.getPlugDir(pluginName);
		// Only the assets folder of <pathinfo>.jar is unpacked into the plugin directory; the .jar
		// suffix is used for every plugin type.
		return ZipUtil.unzipFolder(plugDir + pathinfo + PluginUtil.PLUGIN_APK_SUFF, plugDir, "assets");
	}

	public PluginInfo getCachedInfo() {
		// A null result is not remembered, so a missing meta is read again on each call.
		if (cachedInfo == null) {
			cachedInfo = getPluginInfo();
		}
		return cachedInfo;
	}

    public boolean isOlderThan(double boundary) {
		PluginInfo info = getCachedInfo();
		if (info != null) {
			// Uses the cached meta, which stays as it was until getPluginInfo runs again; with no
			// meta the plugin never counts as older.
			double currentVersion = Double.valueOf(info.versionString);
			return currentVersion < boundary;
        }
	    return false;
    }
}
