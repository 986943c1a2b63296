/*
 * Holds a lazily cached application Context and a set of static event-reporting entry points that
 * take action names, parameter maps and an EventConfig. Every one of those entry points, along
 * with post, postDelayed and trigUploadTimer, returns without reading its arguments or doing any
 * work. Only getAppContext has an effect, and the private constructor keeps the class from being
 * instantiated.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.Platform.Collection.behavior.repair.EventConfig;
import com.torbedor.iReader.app.APP;

import java.util.HashMap;
import java.util.Map;

/**
 * @deprecated 已过时
 */
@Deprecated
public final class BEvent {

    public static String sLogPath;

    private static Context appContext = null;

    /**
     * Fetches APP.getAppContext() on the first call and stores it in appContext, and later calls
     * return the stored value. If APP hands back null, the field stays null and the next call asks
     * again.
     */
    public static Context getAppContext() {
        return (appContext == null ? (appContext = APP.getAppContext()) : appContext);
    }

    protected static void postDelayed(Runnable r, long token) {
        return;
    }

    public static void clickEvent(Map<String, String> params, boolean needReset, EventConfig config) {
        return;
    }

    public static void event(String action) {
        return;
    }

    public static void event(String action, int value) {
        return;
    }

    public static void event(String action, ArrayMap<String, String> params) {
    }

    public static void event(String action, ArrayMap<String, String> params, boolean needReset) {
        return;
    }

    public static void event(String action, String param) {
        return;
    }

    public static void event(String action, String subAction, EventConfig config) {
    }

    public static void event(String action, String param1, String param2, boolean needReset) {
        return;
    }

    public static void event(String action, HashMap<String, String> params) {
        return;
    }

    public static void event(String action, Map<String, String> param, boolean needReset) {
        return;
    }

    public static void event(String action, boolean defaultSession, String reportMode, Map<String, String> params,
                             boolean sendDelay, EventConfig config) {
        return;
    }

    @Deprecated
    public static void eventObject(String event, ArrayMap<String, Object> params) {
        return;
    }

    public static void post(Runnable r) {
        return;
    }

    public static void showEvent(Map<String, String> params, boolean sendImmediately, EventConfig config) {
        return;
    }

    public static void trigUploadTimer(long delayTime, int sendMode, EventConfig config) {
        return;
    }

    /**
     * Throws even when reached through reflection, so the class is only used through its static
     * members.
     */
    private BEvent() {
        throw new AssertionError();
    }

}
