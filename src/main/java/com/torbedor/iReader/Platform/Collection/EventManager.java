/*
 * Static entry point for event reporting. init builds a background HandlerThread with an
 * EventHandler, a main-thread Handler and the dispatcher, and only then sets the volatile
 * initialized flag. send, sendPayload, sendNow and flush return quietly until that flag is set,
 * and after that hand events to the dispatcher. sendDelayed, post and postDelayed queue work on
 * the background thread. exit stops the dispatcher and then posts QuitThreadTask to end that
 * thread. reportClick and reportExpose build EventInfo records and fill an empty page from the top
 * fragment of the current activity.
 */
package com.torbedor.iReader.Platform.Collection;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;

import analytics.EventTracker;
import analytics.EventPayload;
import analytics.upload.SessionInfo;
import analytics.upload.UploadConfig;

import java.util.List;

public final class EventManager {

    /**
     * Volatile so a thread calling send sees the write made at the end of init without taking the
     * class lock.
     */
    private static volatile boolean initialized;
    private static Context appContext;
    private static Handler mainHandler;
    /**
     * 为true时直接上报，不走批量上报
     */
    public static boolean directSend;
    /**
     * Package-visible so EventHandler can call it directly; it is null until init runs.
     */
    static EventTracker dispatcher;
    /**
     * Package-visible so QuitThreadTask can stop it.
     */
    static HandlerThread workThread;
    /**
     * Stays null until init, so post, postDelayed and sendDelayed silently drop their work before
     * then.
     */
    private static Handler workHandler;

    private EventManager() {
        throw new AssertionError();
    }

    /**
     * Synchronized so two concurrent callers cannot both pass the initialized check and build two
     * threads and dispatchers.
     */
    public static synchronized void init(Context appContext) {
        LOG.d("realtime2 bevent init context：" + appContext + " init: " + initialized);
        if (appContext == null
                || initialized || !ActivityChecker.isPrivacyConfirmed()) {
            return;
        }

        try {
            ActivityManager mActivityManager = (ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> list = mActivityManager.getRunningAppProcesses();
            String mainProcessName = IreaderApplication.getInstance().getPackageName();
            int pid = android.os.Process.myPid();
            // Init stops only when the entry for this pid names a process other than the package
            // itself or the package plus ":nocket". If the lookup throws, the error is logged and
            // init carries on as if in the main process.
            for (ActivityManager.RunningAppProcessInfo appProcess : list) {
                if (appProcess.pid == pid && !appProcess.processName.equals(mainProcessName)
                        && !appProcess.processName.equals(mainProcessName + ":nocket")) {// 不是主进程或者nocket进程
                    LOG.d("not UI or nocket process...");
                    return;
                }
            }
        } catch (Throwable e) {
            LOG.e(" get process info::", e);
        }

        LOG.d("init...");
        // Keeps the application context rather than the one passed in, so an Activity given here
        // is not held by this static field.
        EventManager.appContext = appContext.getApplicationContext();
        workThread = new HandlerThread("MobAnalysis", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        // UploadConfig.plainMode is written by setCrashIgnored; the thread is registered through
        // wrapIgnoreThread only when it is false.
        if (!UploadConfig.plainMode) {
            CrashHandler.getInstance().wrapIgnoreThread(workThread);
        }
        workThread.start();
        // The handler is bound only after start, because getLooper returns null for a
        // HandlerThread that has not been started.
        workHandler = new EventHandler(workThread.getLooper());
        mainHandler = new Handler(Looper.getMainLooper());
        String tracker = URL.URL_BASE_PHP;
        dispatcher = new EventTracker();
        dispatcher.flushCache();
        dispatcher.reportTimestamp(1000L);
        // Set after the dispatcher is built, so a send from another thread never reaches
        // a null dispatcher.
        initialized = true;
        LOG.d("realtime2 bevent init");
    }

    /**
     * Takes effect only for a later init, since init reads the flag once when it creates the
     * thread.
     */
    public static void setCrashIgnored(boolean ignored) {
        UploadConfig.plainMode = ignored;
    }

    /****************************** 上报相关  ************************************/


    public static void send(EventInfo info) {
        if (!initialized) {
            return;
        }
        // With directSend set, events skip report and go through sendNow's reportDeferred.
        if (directSend) {
            sendNow(info);
        } else {
            dispatcher.report(info);
        }
    }

    public static void sendPayload(EventPayload payload) {
        if (!initialized) {
            return;
        }
        dispatcher.sendPayload(payload);
    }

    public static void sendNow(final EventInfo info) {
        if (!initialized) {
            return;
        }
        dispatcher.reportDeferred(info);
    }

    /**
     * The action goes to arg1, and what is the session's channel, or 1 without a session.
     * EventHandler acts only on what == 4, and arg1 == 1 makes it flush and reschedule. Example:
     * sendDelayed(60000, 1, store) with a channel-4 store triggers an upload one minute later.
     */
    public static void sendDelayed(long delayMillis, int action, SessionInfo sessionInfo) {
        if (workHandler != null) {
            Message msg = Message.obtain();
            msg.arg1 = action;
            if (sessionInfo != null) {
                msg.what = sessionInfo.getChannel();
            } else {
                msg.what = 1;
            }
            workHandler.sendMessageDelayed(msg, delayMillis);
        }
    }

    public static Context getAppContext() {
        // Falls back to APP.getAppContext when init has not run, caching the result in the same
        // field init writes.
        if (appContext == null) {
            appContext = APP.getAppContext();
        }
        return appContext;
    }

    public static void post(Runnable runnable) {
        if (workHandler != null) {
            workHandler.post(runnable);
        }
    }

    protected static void postDelayed(Runnable runnable, long millis) {
        if (workHandler != null) {
            workHandler.postDelayed(runnable, millis);
        }
    }

    public static void exit(int action) {
        if (!initialized) {
            return;
        }
        LOG.d("exit...");
        // Action 1 closes the dispatcher on the caller's thread. Any other value posts StopTask to
        // the front of the main queue, so it runs ahead of the QuitThreadTask that destroy2 posts
        // just after.
        if (action == 1) {
            stopDispatcher();
        } else if (mainHandler != null) {
            mainHandler.postAtFrontOfQueue(new StopTask());
        }
        // 停止子线程
        destroy2();
    }

    static void stopDispatcher() {
        dispatcher.reportAppClose();
    }

    private static void destroy2() {
        LOG.d("Call destroy()");
        if (mainHandler != null) {
            mainHandler.post(new QuitThreadTask());
        }
    }

    /********************************************上报相关接口*********************************************/

    /**
     * 获取当前Activity顶层的Fragment
     */
    @VersionCode(10200)
    public static BaseFragment getTopFragment2() {
        Activity activity = APP.getCurrActivity();
        // Returns null when there is no current activity or it is not an ActivityBase, which the
        // report methods turn into an empty page.
        if (activity == null || !(activity instanceof ActivityBase)) {
            return null;
        } else {
            return ((ActivityBase) activity).getCoverFragmentManager().getTopFragment();
        }
    }

    @VersionCode(10200)
    public static void reportClick(String page, String res_id, String res_type,
                                   String res_name) {
        // 如果page为空，尝试使用当前的Fragment获得page
        if (StringUtil.isEmpty(page)) {
            BaseFragment fragment = getTopFragment2();
            if (fragment == null) {
                // With no fragment the page becomes an empty string rather than staying null.
                page = "";
            } else {
                page = fragment.getEventPageUrl();
            }
        }

        EventInfo info = new EventInfo();
        info.report_type = "click";
        info.res_type = res_type;
        info.res_name = res_name;
        info.res_id = res_id;
        info.page = page;
        EventManager.send(info);
    }


    @VersionCode(10200)
    public static void reportExpose(String page, String res_id, String res_type, String res_name) {
        // 如果page为空，尝试使用当前的Fragment获得page
        if (StringUtil.isEmpty(page)) {
            BaseFragment fragment = getTopFragment2();
            if (fragment == null) {
                page = "";
            } else {
                page = fragment.getEventPageUrl();
            }
        }

        EventInfo info = new EventInfo();
        info.report_type = "expose";
        info.res_type = res_type;
        info.res_name = res_name;
        info.res_id = res_id;
        info.page = page;
        EventManager.send(info);
    }

    /**
     * 手动上报
     */
    @VersionCode(10800)
    public static void flush() {
        if (!initialized) {
            return;
        }
        dispatcher.reportAppBackground();
    }
}
