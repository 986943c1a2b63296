package com.torbedor.iReader.tools;

import android.os.SystemClock;
import android.util.Log;

import com.torbedor.iReader.app.APP;

/**
 * Logging front of the app: android.util.Log with a default tag, debug-only lines and a start-up
 * timer.
 */
public class LOG {

    private static final String TAG = "iReader";

    /** Debug lines (d, D, eOnlyDebug, time) are written only while this is on. */
    public static boolean DEBUG = false;

    /** Turned on by the monitor config: errors then also go to the monitor log. */
    private static boolean sErrMonitor = false;

    private static long sLastTime = 0;

    public static void enableErrMonitor() {
        sErrMonitor = true;
    }

    public static void D(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        D(TAG, msg);
    }

    public static void v(String msg) {
        if (DEBUG) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void I(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
        monitor(tag, msg);
    }

    public static void E(String tag, String msg, Throwable e) {
        Log.e(tag, String.valueOf(msg), e);
        monitor(tag, msg + " " + Log.getStackTraceString(e));
    }

    private static void monitor(String tag, String msg) {
        if (sErrMonitor && APP.getMonitorQueueHandler() != null) {
            APP.getMonitorQueueHandler().add(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        E(TAG, msg);
    }

    public static void e(Throwable e) {
        E(TAG, String.valueOf(e), e);
    }

    public static void e(String msg, Throwable e) {
        E(TAG, msg, e);
    }

    public static void eOnlyDebug(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    /**
     * Logs msg with the milliseconds since the previous call, for timing the start-up steps.
     */
    public static void time(String msg) {
        long now = SystemClock.elapsedRealtime();
        long spent = sLastTime == 0 ? 0 : now - sLastTime;
        sLastTime = now;
        D("time", msg + " +" + spent + "ms");
    }
}
