/*
 * Holds process-wide app and channel identifiers as static fields and passes device queries (URL,
 * package name, network type) to DeviceInfor. channel is first filled when the class loads, from
 * the channel embedded in the package by the Walle reader. initDevice later recomputes it and lets
 * a debug file in the work directory override it. Loading the class calls
 * IreaderApplication.getInstance(), so the application instance must exist before Device is first
 * touched.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;

import java.util.Map;

public class Device {
    public static String APP_UPDATE_VERSION = "30000057";
    public static final String appId = "501657";
    /**
     * These static initializers run on first access to Device, before initDevice, and read the
     * channel through the application instance.
     */
    public static String channel = readChannel();
    public static Map<String, String> channelInfo = readChannelInfo();

    public static void initDevice() {
        // Runs before the channel refresh, and outside the try block, so a failure here propagates
        // to the caller.
        DeviceInfor.init(APP.getAppContext());
        try {
            ApplicationInfo appInfo = APP.getAppContext().getPackageManager().
                    getApplicationInfo(APP.getAppContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            // If getApplicationInfo throws, the catch below also skips the debug override and
            // leaves channel at its load-time value.
            if (appInfo != null) {
                channel = readChannel();
            }
            String debugChannel = readDebugChannel();
            // A valid debug channel always wins over the embedded one.
            if (debugChannel != null) {
                channel = debugChannel;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static String getUrl() {
        return DeviceInfor.getURL(APP.getAppContext());
    }

    public static String getDefaultUrl(Context context) {
        return DeviceInfor.getURL(context);
    }

    public static String getApkPackageName() {
        return DeviceInfor.getApkPackageName();
    }

    public static int getNetType(Context ctx) {
        return DeviceInfor.getNetTypeImmediately(ctx);
    }

    public static int getCurrentNetType(){
        return DeviceInfor.getNetTypeImmediately(IreaderApplication.getInstance());
    }

    public static String getAppUpdateVersion() {
        return APP_UPDATE_VERSION;
    }

    public static String getChannel() {
        return channel;
    }

    public static String readChannel() {
        String walleChannel = com.meituan.android.walle.WalleChannelReader.getChannel(IreaderApplication.getInstance());
        // A null or empty embedded channel falls back to the fixed default.
        return TextUtils.isEmpty(walleChannel) ? "122041" : walleChannel;
    }

    public static Map<String, String> readChannelInfo() {
        com.meituan.android.walle.ChannelInfo channelInfo = com.meituan.android.walle.WalleChannelReader.getChannelInfo(IreaderApplication.getInstance());
        if (channelInfo != null)
            return channelInfo.getExtraInfo();
        // Returns null when no channel info is embedded, so users of channelInfo must check for
        // null.
        return null;
    }

    /**
     * 设备文件夹存在debug channel 则返回正确的channel并加密 否则返回null
     */
    private static String readDebugChannel() {
        String chennal = null;
        try {
            String value = FILE.read(PATH.getWorkDir() + "channel_debug");

            if (!TextUtils.isEmpty(value)) {
                String encryptStr = Util.encrypt(value);
                // The file content is accepted only if its encrypted form is exactly 6 characters.
                // Any other length, an empty file or any exception leaves the result null.
                if (encryptStr.length() == 6) {
                    chennal = encryptStr;
                }
            }
        } catch (Exception e) {
        }
        return chennal;
    }
}
