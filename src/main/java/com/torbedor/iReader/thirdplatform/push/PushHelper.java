/*
 * Static entry points for push setup. Only getAppKey has a body: it reads a meta value from the
 * app manifest through ManifestMetaReader. Every other method returns without using its arguments.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

public class PushHelper {
    public static void init(Context context) {

    }

    private static void launchActivity(String clsName) {

    }

    public static String getAppKey() {
        // Whatever ManifestMetaReader returns for this key reaches the caller unchanged, including
        // an empty or missing result.
        return ManifestMetaReader.getMetaValue("UMENG_APPKEY");
    }

    public static void setAlias(Context context, String alias) {

    }

    public static void setSoundAndVibrate(boolean soundEnable, boolean vibrateEnabe) {

    }

    public static void register(Context context) {
    	
	}

    public static void resetPushAgent() {

    }

    public static void enablePush(Context context) {

    }

    public static void startPush() {

    }

    public static void disablePush(Context context) {

    }

    public static void unregister(Context context) {

    }

    public static void updateAlias(String aliasValue, boolean bShow) {

    }

    /** Moves push delivery to the given vendor channel; like the calls above, a no-op without a push SDK. */
    public static void switchPush(boolean useGeTui, boolean enable) {

    }

    public static void updateUser() {

    }
}
