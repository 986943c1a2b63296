package com.torbedor.iReader.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;

/**
 * Installing, finding and opening other apps.
 */
public class ApkInstaller {

    public static final int STATUS_NOT_INSTALLED = 0;
    public static final int STATUS_INSTALLED = 1;

    private static PackageInfo packageInfo(Context context, String packageName) {
        if (context == null || StringUtil.isEmpty(packageName)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isInstalled(Context context, String packageName) {
        return packageInfo(context, packageName) != null;
    }

    /** Installed in that version or a newer one. */
    public static boolean isInstalled(Context context, String packageName, int version) {
        PackageInfo info = packageInfo(context, packageName);
        return info != null && info.versionCode >= version;
    }

    public static boolean isAppInstalled(Context context, String packageName, int version) {
        return isInstalled(context, packageName, version);
    }

    /** Installed in exactly that version. */
    public static boolean isInstalledCurrent(Context context, String packageName, int version) {
        PackageInfo info = packageInfo(context, packageName);
        return info != null && info.versionCode == version;
    }

    public static boolean hasVersionInstalled(Context context, String packageName, int version) {
        return isInstalled(context, packageName, version);
    }

    /** Installed, but older than that version. */
    public static boolean hasOlderInstalled(Context context, String packageName, int version) {
        PackageInfo info = packageInfo(context, packageName);
        return info != null && info.versionCode < version;
    }

    /** STATUS_INSTALLED or STATUS_NOT_INSTALLED for the app the download url offers. */
    public static int getAppStatus(Context context, String packageName, String downloadUrl) {
        return isInstalled(context, packageName) ? STATUS_INSTALLED : STATUS_NOT_INSTALLED;
    }

    /** The file is an apk the package manager can read. */
    public static boolean isApkValid(Context context, String path) {
        if (!FILE.isExist(path)) {
            return false;
        }
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }

    /** Hands the apk file to the system installer. */
    public static boolean install(Context context, String path) {
        if (!FILE.isExist(path)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Util.getFileUrl(context, new File(path)), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }

    public static boolean installApk(Context context, String path) {
        return install(context, path);
    }

    /** Starts the app's launcher activity; false when it has none. */
    public static boolean launchApp(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static boolean openApp(Context context, String packageName) {
        return launchApp(context, packageName);
    }

    /** Opens a link (another app's scheme or a web page). */
    public static boolean openLink(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        } catch (Exception e) {
            LOG.e(e);
            return false;
        }
    }
}
