/*
 * Installs a signed patch package for the running app, and deletes every installed patch when
 * handleCrashTime is called twice within two minutes. installHotfix reads the patch's version
 * metadata and signatures and checks them against the installed package. It then copies the jar
 * into a new install named by the current time, extracts native libraries, writes an
 * installed.meta JSON record, builds a DexClassLoader once to produce optimized output, and
 * finally records the install name in a pathinfo file. Two roots hold this state: the app's
 * private "hotfix" directory holds each copied jar, and files/hotfix/ holds metadata, libraries,
 * optimized output and pathinfo.
 */
package com.torbedor.iReader.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.plugin.PluginUtil;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class HotfixInstaller {
    /**
     * 补丁jar名字
     */
    private static final String HOTFIX_JAR_NAME = "hotfix.jar";

    /**
     * 记录当前使用的hotfix信息文件
     */
    private static final String PATH_INFO_FILE = "pathinfo";

    /**
     * Manifest meta-data key for the patch line; an archive is accepted only when its value is at
     * least 1 and equals the installed app's value.
     */
    private static final String HOTFIX_VERSION_KEY = "HOTFIX_VERSION";

    /**
     * Meta-data key for the channel; both readers fall back to 108044 when it is missing, but
     * installHotfix never compares it.
     */
    private static final String APP_CHANNEL_KEY = "APP_CHANNEL";

    /**
     * File under the external cache that holds the last time handleCrashTime recorded, in
     * milliseconds as decimal text.
     */
    private static final String CRASH_TIME_FILE_NAME = "hotfix_crash_time1";

    /**
     * Version data read from a package manifest; installHotfix compares one from the archive with
     * one from the installed app, and writes the accepted one as installed.meta.
     */
    static class VersionInfo {
        /**
         * 当前内置的版本
         */
        private int version;
        /**
         * 补丁适用的apk的versionCode
         */

        private int versionCode;

        private String versionName;

        public int getVersion() {
            return version;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public void setVersionCode(int versionCode) {
            this.versionCode = versionCode;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getVersionName() {
            return versionName;
        }

        public int getAppChannel() {
            return appChannel;
        }

        public void setAppChannel(int channel) {
            this.appChannel = channel;
        }

        private int appChannel;

        /**
         * Returns null on JSONException, and writeVersionMeta then fails when it calls getBytes on
         * that result.
         */
        public String toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("version", version);
                json.put("versionCode", versionCode);
                json.put("versionName", versionName);
                json.put("appChannel", appChannel);
                return json.toString();
            } catch (JSONException e) {
                LOG.e(e);
            }
            return null;
        }
    }

    /**
     * Normally the private directory returned by getDir; if that call throws, the path is built by
     * hand with the app_ prefix that getDir directories use.
     */
    @SuppressLint("SdCardPath")
    private static String getHotfixDir(Context context) {
        String hotfixDir = null;
        try {
            hotfixDir = context.getDir("hotfix", Context.MODE_PRIVATE).getAbsolutePath() + File.separator;
        } catch (Throwable e) {
            hotfixDir = "/data/data/" + context.getPackageName() + "/app_hotfix/";
        }
        return hotfixDir;
    }

    /**
     * Each install gets its own subdirectory here, named by the value installHotfix passes, for
     * example .../app_hotfix/12345/hotfix.jar.
     */
    private static String getVersionDir(Context context, String apkVersion) {
        return getHotfixDir(context) + apkVersion + "/";
    }

    private static String getJarPath(Context context, String apkVersion) {
        return getVersionDir(context, apkVersion) + HOTFIX_JAR_NAME;
    }

    /**
     * FileOutputStream truncates any earlier record, so the file holds only the latest JSON. Any
     * exception, including a null JSON string, yields false.
     */
    private static boolean writeVersionMeta(Context context, String appVersion, VersionInfo version) {
        File file = new File(getMetaFilePath(context, appVersion));
        FileOutputStream metaStream = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            metaStream = new FileOutputStream(file);
            metaStream.write(version.toJson().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (metaStream != null) {
                try {
                    metaStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * 安装hotfix补丁
     */
    public synchronized static boolean installHotfix(Context context, String jarPath) {
        if (!FILE.isExist(jarPath)) {
            return false;
        }

        // readArchiveInfo returns a record for any existing file, so an archive it cannot parse
        // arrives here as version 0 and is rejected by the version < 1 test.
        VersionInfo archiveInfo = readArchiveInfo(context, jarPath);
        // Example: installed version 3 with versionCode 118 accepts an archive of version 3 with
        // versionCode 118 or higher; version 4, or versionCode 117, returns false. currentInfo is
        // null when the installed manifest has no meta-data bundle.
        VersionInfo currentInfo = getInstalledVersionInfo(context);

        //大版本变更、补丁版本降级 都不能安装
        if (archiveInfo == null || currentInfo == null
                || archiveInfo.getVersion() < 1 || archiveInfo.getVersionCode() < 1
                || archiveInfo.getVersion() != currentInfo.getVersion()
                || currentInfo.getVersionCode() > archiveInfo.getVersionCode()) {
            return false;
        }

        try { //新补丁的签名信息必须和apk内的签名信息一致
            // Only the first signature on each side is compared. A null or empty array throws
            // here, and the catch turns that into false.
            Signature[] jarSigns = getArchiveSignatures(jarPath, context);
            Signature[] installedSigns = getInstalledSignatures(context.getPackageName(), context);
            boolean equals = jarSigns[0].equals(installedSigns[0]);
            if (!equals) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The current time in milliseconds names the install, so each call that gets this far
        // writes a fresh directory instead of overwriting an earlier patch.
        String hotfixVersion = String.valueOf(System.currentTimeMillis());

        // A -1 result from the copy, or failed library extraction, removes both directories of
        // this install so no half-built version is left behind.
        if (FILE.copy(jarPath, getJarPath(context, hotfixVersion)) == -1
                || !extractNativeLibs(context, hotfixVersion, PluginUtil.getCpuArchitecture())) {
            FILE.deleteDirectory(new File(getInstallDir(context, hotfixVersion)));
            FILE.deleteDirectory(new File(getVersionDir(context, hotfixVersion)));
            return false;
        }

        // The loader built after this step is used only for its side effect: constructing it makes
        // the runtime write optimized output into the install directory, and the instance is then
        // discarded.
        if (!writeVersionMeta(context, hotfixVersion, archiveInfo)) {
            FILE.deleteDirectory(new File(getInstallDir(context, hotfixVersion)));
            FILE.deleteDirectory(new File(getVersionDir(context, hotfixVersion)));
            return false;
        }

        //optimize jar
        new DexClassLoader(getJarPath(context, hotfixVersion),
                getInstallDir(context, hotfixVersion), "", IreaderApplication.getInstance().getClassLoader().getParent());

        // write path info
        if (!writePathInfo(context, hotfixVersion)) {
            // pathinfo is written only after the jar, libraries, metadata and optimized output
            // exist; when that write fails, this install's directories are removed.
            FILE.deleteDirectory(new File(getInstallDir(context, hotfixVersion)));
            FILE.deleteDirectory(new File(getVersionDir(context, hotfixVersion)));
            return false;
        }

        // The source archive is deleted only on success; every false return leaves it in place.
        FILE.delete(jarPath);

        return true;
    }


    /**
     * Replaces the content of files/hotfix/pathinfo with the bare install name, e.g. "12345", with
     * no newline. A failure to close the stream also returns false.
     */
    private static boolean writePathInfo(Context context, String version) {
        String pathInfoPath = getHotfixFilesDir(context) + PATH_INFO_FILE;
        File pathInfoFile = new File(pathInfoPath);
        FileOutputStream pathInfoStream = null;
        try {
            if (!pathInfoFile.exists()) {
                pathInfoFile.createNewFile();
            }
            pathInfoStream = new FileOutputStream(pathInfoFile);
            pathInfoStream.write(version.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (pathInfoStream != null) {
                try {
                    pathInfoStream.close();
                } catch (IOException e) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The same directory that extractNativeLibs fills; it also holds installed.meta and the
     * optimized output.
     */
    private static String getInstallDir(Context context, String version) {
        return getHotfixFilesDir(context) + version + File.separator;
    }

    private static String getHotfixFilesDir(Context context) {
        return context.getFilesDir() + "/hotfix/";
    }

    /**
     * Creates the install directory, then unzips from the copied jar into it, using the library
     * name PluginUtil gives for the CPU type. The unzip result is the method's result.
     */
    private static boolean extractNativeLibs(Context context, String version, int type) {
        String targetDir = getHotfixFilesDir(context) + version + File.separator;
        FILE.createDir(targetDir);
        String libFile = PluginUtil.getLibFile(type);
        return ZipUtil.unzip(getJarPath(context, version), targetDir, libFile, null);
    }

    /**
     * Reads versionCode and versionName through PackageManager. When no meta-data bundle comes
     * back, it parses the archive again through the hidden PackageParser by reflection, only to
     * get the patch version.
     */
    private static VersionInfo readArchiveInfo(Context context, String jarPath) {
        if (!FILE.isExist(jarPath)) {
            return null;
        }
        VersionInfo info = new VersionInfo();
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(jarPath, PackageManager.GET_META_DATA);
        if (packageInfo != null) {
            info.setVersionCode(packageInfo.versionCode);
            info.setVersionName(packageInfo.versionName);

            if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
                info.setVersion(packageInfo.applicationInfo.metaData.getInt(HOTFIX_VERSION_KEY, 0));
                info.setAppChannel(packageInfo.applicationInfo.metaData.getInt(APP_CHANNEL_KEY, 108044));
            } else {
                try {
                    // Tries the two-argument parsePackage with a no-argument constructor first,
                    // then the four-argument form with a String constructor. Any failure is
                    // swallowed and leaves version at 0, which installHotfix rejects. appChannel
                    // stays 0 on this path because it is never set here.
                    Class<?> classPackageParser = Class.forName("android.content.pm.PackageParser");
                    Object packageParser = null;
                    Object pkg = null;
                    try {
                        Method methodParsePackage = classPackageParser.getMethod("parsePackage",
                                File.class, int.class);
                        packageParser = classPackageParser.newInstance();
                        pkg = methodParsePackage.invoke(packageParser, new File(jarPath), PackageManager.GET_META_DATA);
                    } catch (Throwable e) {
                        Method methodParsePackage = classPackageParser.getMethod("parsePackage",
                                File.class, String.class, DisplayMetrics.class, int.class);
                        Constructor<?> construct = classPackageParser.getConstructor(String.class);
                        packageParser = construct.newInstance("");
                        DisplayMetrics metrics = new DisplayMetrics();
                        metrics.setToDefaults();
                        pkg = methodParsePackage.invoke(packageParser, new File(jarPath), null,
                                metrics, PackageManager.GET_META_DATA);
                    }
                    if (pkg != null) {
                        // The parsed package's application meta-data is read by field name; a
                        // missing bundle leaves version at 0.
                        Bundle hotfixVersionBundle = (Bundle) Util.getField(pkg, "mAppMetaData");
                        if (hotfixVersionBundle != null) {
                            info.setVersion(hotfixVersionBundle.getInt(HOTFIX_VERSION_KEY, 0));
                        }
                    }
                } catch (Throwable e) {
                }
            }
        }
        return info;
    }

    /**
     * Returns null if the package lookup fails or the installed manifest has no meta-data bundle,
     * and installHotfix treats null as a refusal.
     */
    private static VersionInfo getInstalledVersionInfo(Context context) {
        VersionInfo info = null;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
                info = new VersionInfo();
                info.setVersion(packageInfo.applicationInfo.metaData.getInt(HOTFIX_VERSION_KEY, 0));
                info.setAppChannel(packageInfo.applicationInfo.metaData.getInt(APP_CHANNEL_KEY, 108044));
                info.setVersionCode(packageInfo.versionCode);
                info.setVersionName(packageInfo.versionName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * When PackageManager returns no signatures for the installed package, they are read instead
     * from the app's own package file at getPackageCodePath.
     */
    private static Signature[] getInstalledSignatures(String packageName, Context context) throws Exception {
        Signature[] result = null;
        PackageInfo installedInfo = context.getPackageManager().
                getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (installedInfo != null && installedInfo.signatures != null) {
            result = installedInfo.signatures;
        } else {
            result = getArchiveSignatures(context.getPackageCodePath(), context);
        }
        return result;
    }

    /**
     * 获取文件签名
     */
    private static Signature[] getArchiveSignatures(String path, Context context) throws Exception{
        {
            // PackageManager is asked first; the manual parse below runs only when this yields no
            // signatures.
            Signature[] result = null;
            PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                result = packageInfo.signatures;
            }
            if (result != null) {
                return result;
            }
        }

        {
            String defaultPath = path;
            Signature[] signers = null;
            Method methodParsePackage = null;
            // Tries the four-argument parsePackage first, then the two-argument one, the reverse
            // of readArchiveInfo. Exceptions from the second attempt, from collectCertificates or
            // from reading the field propagate to installHotfix, which returns false.
            Class<?> classPackageParser = Class.forName("android.content.pm.PackageParser");
            Object packageParser = null;
            Object pkg = null;
            try {
                methodParsePackage = classPackageParser.getMethod("parsePackage", File.class, String.class,
                        DisplayMetrics.class, int.class);
                Constructor<?> construct = classPackageParser.getConstructor(String.class);
                packageParser = construct.newInstance("");
                DisplayMetrics metrics = new DisplayMetrics();
                metrics.setToDefaults();
                pkg = methodParsePackage.invoke(packageParser, new File(defaultPath), null, metrics,
                        PackageManager.GET_SIGNATURES);
            } catch (Throwable e) {
                methodParsePackage = classPackageParser.getMethod("parsePackage", File.class, int.class);
                packageParser = classPackageParser.newInstance();
                pkg = methodParsePackage.invoke(packageParser, new File(defaultPath), PackageManager.GET_SIGNATURES);
            }

            // collectCertificates is invoked on the parsed package before its signatures are read.
            // getField finds only public fields, so reading mSignatures depends on that field
            // being public.
            Method cPkgMth = classPackageParser.getMethod("collectCertificates",
                    Class.forName("android.content.pm.PackageParser$Package"), int.class);
            cPkgMth.invoke(packageParser, pkg, PackageManager.GET_SIGNATURES);

            Field mSignatures = pkg.getClass().getField("mSignatures");
            signers = (Signature[]) mSignatures.get(pkg);

            return signers;
        }
    }

    @SuppressLint("SdCardPath")
    private static String getCrashTimeFilePath(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; the resulting
        // exception selects a hand-built path under /sdcard.
        String path = null;
        try {
            path = context.getExternalCacheDir().getAbsolutePath() + File.separator + CRASH_TIME_FILE_NAME;
        } catch (Throwable e) {
            path = "/sdcard/Android/data/" + context.getPackageName() + "/cache/" + CRASH_TIME_FILE_NAME;
        }
        return path;
    }

    @SuppressLint("SdCardPath")
    public static void handleCrashTime(Context c) {
        // Resolves the external cache root the same way getCrashTimeFilePath does, so the
        // code-path test below compares against that directory.
        String rootDir = null;
        try {
            rootDir = c.getExternalCacheDir().getAbsolutePath();
        } catch(Throwable e) {
            rootDir = "/sdcard/Android/data/" + c.getPackageName() + "/cache/";
        }

        // Acts only when the app's own package file lies under the external cache directory;
        // otherwise it returns at once and writes nothing.
        if (c.getPackageCodePath().startsWith(rootDir) == false) {
            return;
        }

        // Example: stored 100000 and current 160000 give delta 60000, under 120000, so both hotfix
        // roots are deleted and the stored time is left as it was. Current 300000 gives delta
        // 200000, so 300000 is stored instead. A stored time later than now gives delta of 0 or
        // less and is also overwritten.
        long current = System.currentTimeMillis();
        String timeStr = Util.readString(getCrashTimeFilePath(c));
        if (!TextUtils.isEmpty(timeStr)) {
            long lastTime = Long.valueOf(timeStr);
            long delta = current - lastTime;
            if (delta > 0 && delta < 2 * 60 * 1000) {
                FILE.deleteDirectory(new File(getHotfixFilesDir(c)));
                FILE.deleteDirectory(new File(getHotfixDir(c)));
            } else {
                Util.writeString(getCrashTimeFilePath(c), String.valueOf(current));
            }
        } else {
            Util.writeString(getCrashTimeFilePath(c), String.valueOf(current));
        }
    }

    /**
     * Each install keeps its record beside its libraries and optimized output, not beside the
     * copied jar.
     */
    private static String getMetaFilePath(Context context, String appVersion) {
        return getInstallDir(context, appVersion) + "installed.meta";
    }
}
