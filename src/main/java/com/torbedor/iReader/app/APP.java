/*
 * Static hub for the whole reader process. It holds process-wide state: the current activity, the
 * theme, the init flags, the WebView timer flag and the status of the book being read. It runs
 * startup in stages: onApplicationAttachBaseContext, then onApplicationCreated, then initAPPData
 * (initAPP followed by initOnThread) or initAPPOnWelcome (initAPP only), each gated by the
 * initialized/initializing flags and privacy confirmation. UI requests such as toasts, progress
 * dialogs and alert dialogs become Handler messages sent to the current activity's handler, with
 * the application handler as the fallback. onAppExit undoes the registrations, saves state, resets
 * the init flags, and then either returns to the bookshelf or ends the process. Most helpers read
 * mAppContext, so they must run after onApplicationCreated has set it.
 */
package com.torbedor.iReader.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.extend.swipeRefreshLayout.ZYSwipeRefreshLayout;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.bun.miitmdid.core.JLibrary;
import com.vellelor.iReaderFree.R;
import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.vellelor.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.BroadcastReceiver.ScreenFitlerReceiver;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.TableInitializer;
import com.torbedor.iReader.JNI.Jni;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.Platform.Collection.EventManager;
import com.torbedor.iReader.Platform.msg.channel.MessageChannel;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AccountPairCallback;
import com.torbedor.iReader.account.IAccountChangeCallback;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.search.BookSearchManager;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.BookSHUtil;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.core.drm.DRMResultListener;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.softUpdate.HotfixInstallReceiver;
import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.fileDownload.FileDownloadManager;
import com.torbedor.iReader.fileDownload.ServiceDownloadNC;
import com.torbedor.iReader.fileDownload.apk.ApkReceiver;
import com.torbedor.iReader.globalDialog.GlobalDialogMgr;
import com.torbedor.iReader.module.proxy.AdProxy;
import com.torbedor.iReader.module.proxy.ProxyFactory;
import com.torbedor.iReader.online.HistoryManager;
import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.DefaultPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.plugin.SkinHelper;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.PlaybackService;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.service.SubscribeService;
import com.torbedor.iReader.service.SyncIntentService;
import com.torbedor.iReader.service.VoiceService;
import com.torbedor.iReader.theme.AbsTheme;
import com.torbedor.iReader.theme.ITheme;
import com.torbedor.iReader.theme.SkinTheme;
import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.dialog.ListenerDialogEvent;
import com.torbedor.iReader.ui.extension.view.listener.IDefaultConfirmListener;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.voice.media.PlayNotification;
import com.torbedor.net.ConnectivityChangeReceiver;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.NetConfig;

import alarm.AlarmLooper;
import alarm.AlarmTickListener;
import chapterupdate.ChapterUpdateChecker;
import app.cloudsync.BookshelfCloudSync;
import cloudsync.CloudSyncHelper;
import dns.DnsManager;
import app.download.DownloadManager;
import file.util.FileUtils;
import idea.IdeaDbManager;
import idea.ServerIdeaDao;
import idea.ServerIdeaNumDao;
import imagescroll.ImageScrollPolicy;
import imagescroll.PauseOnScrollListener;
import localbook.scan.LocalBookImporter;
import monitor.MonitorConfig;
import monitor.MonitorQueueHandler;
import netconfig.ConfigParser;
import com.torbedor.iReader.plugin.PluginMeta.PluginInfo;
import app.splash.SplashAdManager;
import com.torbedor.iReader.crashcollect.CrashCollector;
import app.startup2.InternalBookChecker;
import app.startup2.LaunchReporter;
import app.startup2.NotificationSwitchHelper;
import startup.StartupHelper;
import storage.PlatformPrefs;
import task.BackgroundTaskManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * App核心入口，封装APP上下文相关信息
 */
public class APP {
    public static final String VERSION = "apk_version";

    /**
     * Loaded from the general config's mEnableAppLock at the end of initAPP, so it is false until
     * initAPP has run.
     */
    public static boolean appIsLock = false;

    /**
     * 是否需要初始化推送，默认为true
     */
    public static boolean isInitPush = true;

    /**
     * 标记在线书是否运行时到Web转码服务器获取数据（默认true）
     */
    public static boolean is2Web = true;
    public static boolean isOnlineBack = false;
    public static boolean isWeixinOpen = false;
    public static boolean isScreenPortrait = true;
    public static boolean mNeedRefreshReadTime;
    /**
     * Volatile, so a write from one thread is seen by reads on other threads without locking.
     */
    public static volatile boolean sIsFontground;
    public static ScreenFitlerReceiver receiver;
    public static ScreenFitlerReceiver screenFitlerReceiver;
    @SuppressLint("StaticFieldLeak")
    public static Activity welcomeActivity;

    /**
     * These three objects are created once when the class loads. The same receiver instances are
     * registered in initOnThread and unregistered in onAppExit, so unregistration finds them by
     * identity.
     */
    private static SkinHelper skinHelper = new SkinHelper();
    private static ConnectivityChangeReceiver connectivityReceiver = new ConnectivityChangeReceiver();
    private static HotfixInstallReceiver hotfixReceiver = new HotfixInstallReceiver();
    /**
     * 60 * 1000 = 60,000 ms, the delay addAppLockRunnable waits before posting the app-lock
     * runnable.
     */
    private static final long appLockDelayMillis = 60 * 1000;
    // 我的书架页
    public static boolean isStartBookShelf = false;
    // 当前阅读的书籍，正在下载中或者已经全本下载完成，不允许追更，防止重复下载
    private static String currBookId;
    /**
     * Holds one of the BOOK_STATUS_* values below. The int default of 0 equals BOOK_STATUS_FREE,
     * so nothing is blocked before setCurrBook runs.
     */
    private static int currBookStatus;
    public static final int BOOK_STATUS_FREE = 0; // 允许追更
    public static final int BOOK_STATUS_APPENDING = 1; // 正在追更
    public static final int BOOK_STATUS_APPENDED = 2; // 已全本更新
    public static final int BOOK_STATUS_OPEN = 3; // 已打开
    /**
     * Set at the end of initAPPData/initAPPOnWelcome and by setIsInit, and cleared on every exit
     * path of onAppExit. Once it is true, both init entry points return immediately.
     */
    private static boolean initialized = false;
    private static boolean reservedFlag;
    /**
     * True only while initAPP (and, in initAPPData, initOnThread) is running, so a nested or
     * repeated call during that time returns without starting a second init.
     */
    private static boolean initializing = false;
    private static boolean pluginInitialized = false;
    /**
     * Package-private so code in the same package can set it. onAppExit resets it to false on each
     * of its exit paths.
     */
    static boolean initThreadFinished = false;
    /**
     * One-shot guard for initOnThread. onAppExit does not reset it, so initOnThread's body runs at
     * most once per process, even if initAPPData runs again after an exit.
     */
    private static boolean threadInitialized = false;
    public static boolean isInMultiWindowMode = false;
    public static boolean isInMultiWindowBottom = false;
    public static boolean isMultiWindowModeInit = false;
    public static boolean mIsNocketStartAppPushSuccess = false; //是否火箭push
    public static boolean mIsInSevenDay = false;  //SLIDE_TIME_LIMIT记录的时间是否在七天内
    public static final String THEME_VERSION = "3";
    public static Handler mBookShelfHandler;
    public static boolean mIsWifiPlay = false;//手机网络是否继续播放
    public static boolean mIsWifiDownload = false;//手机网络是否继续下载
    private static final String SLIDE_TIME_LIMIT_KEY = "SLIDE_TIME_LIMIT";
    /**
     * -100 is a sentinel meaning "not resolved yet". getPreferenceMode replaces it on its first
     * call and keeps the result for the life of the process.
     */
    private static int preferenceMode = -100;
    @SuppressLint("StaticFieldLeak")
    private static Activity currActivity;// 当前Activity
    @SuppressLint("StaticFieldLeak")
    private static WebView webView;
    /** webView的pause和resume控制标志 */
    private static boolean webViewTimersPaused = false;
    public static int mOnlineCurrURLIndex;
    private static BookItem reDownloadBookItem;
    private static boolean switchingUser = false;
    /**
     * appLockRunnable is the one instance that add/remove/addAppLockScreenRunnable post and
     * cancel. The other three callbacks are handed to Account and DRMHelper during init.
     */
    private static Runnable appLockRunnable = new AppLockRunnable();
    private static IAccountChangeCallback accountChangeCallback = new AccountChangeHandler();
    private static AccountPairCallback accountCallback = new AvatarUploader();
    private static DRMResultListener drmCallback = new DrmTimeCallback();

    private APP() {
    }

    public static boolean isSwitchUser() {
        return switchingUser;
    }

    public static void setSwitchUser(boolean b) {
        switchingUser = b;
    }
    private static boolean enableScrollToLeft;

    private static boolean enableScrollToRight;

    /**
     * 阅读设置，是否有翻页动画
     *
     * @param enable true:从右向左，从左向右，都有翻页动画
     */
    public static void setEnableGestrueScroll(boolean enable) {
        setEnableScrollToLeft(enable);
        setEnableScrollToRight(enable);
    }

    public static void setEnableScrollToLeft(boolean enable) {
    }

    public static void setEnableScrollToRight(boolean enable) {
    }

    public static boolean getEnableScrollToLeft() {
        return enableScrollToLeft;
    }

    public static boolean getEnableScrollToRigh() {
        return enableScrollToRight;
    }

    /**
     * Records which book is active and its BOOK_STATUS_* state. Only the single latest book is
     * tracked; a second call overwrites the first.
     */
    public static void setCurrBook(String bookUniqueId, int status) {
        currBookId = bookUniqueId;
        currBookStatus = status;
    }

    /**
     * Clears with "" rather than null, so later equals checks in canBookAppend/canBookOpen compare
     * against an empty id.
     */
    public static void clearBookStatus() {
        currBookId = "";
        currBookStatus = BOOK_STATUS_FREE;
    }

    public static boolean canBookAppend(String bookUniqueId) {
        // The parameter must not be null, since equals is called on it. Example: after
        // setCurrBook("b1", BOOK_STATUS_APPENDING), canBookAppend("b1") is false and
        // canBookAppend("b2") is true. Any id passes once the status is back to FREE.
        return !bookUniqueId.equals(currBookId) || currBookStatus == BOOK_STATUS_FREE;
    }

    public static boolean canBookOpen(String bookUniqueId) {
        // Opening the tracked book is allowed only in FREE or APPENDED status. Example: with "b1"
        // in APPENDING or OPEN, canBookOpen("b1") is false, while APPENDED makes it true. Other
        // ids are always allowed.
        return !bookUniqueId.equals(currBookId) || currBookStatus == BOOK_STATUS_FREE || currBookStatus == BOOK_STATUS_APPENDED;
    }

    /**
     * Creates the shared WebView once. If construction throws, webView stays null and
     * pauseWebViewTimers/resumeWebViewTimers then do nothing.
     */
    public static void initWebViewThread() {
        try {
            if (webView == null) {
                webView = new WebView(getAppContext());
            }
        } catch (Throwable e) {// 防止WebView无法实例化出错，如虚拟机
        }
    }

    /**
     * Runs before onApplicationCreated. The crash handler is installed first, so failures inside
     * PluginManager.init are already covered.
     */
    public static void onApplicationAttachBaseContext(Application application) {
        com.torbedor.iReader.crashcollect.CrashHandler.getInstance().init(application, false);
        PluginManager.init(application);
    }

    /**
     * Main-process-only work is limited to the lifecycle registration. Everything else here runs
     * in every process that creates the application.
     */
    public static void onApplicationCreated(Application application) {
        ActivityChecker.loadPrivacyConfirm();
        ZYSwipeRefreshLayout.setRefreshStyle(3);
        if (isMainProcess()) {
            AppLifecycleManager.getInstance().register(IreaderApplication.getInstance());
        }
        // Failures of ViewConfiguration.get are only logged, so they never stop application start.
        try {
            ViewConfiguration.get(application);
        } catch (Throwable e) {
            LOG.e(e);
        }
        // Must come before Account.init and PushHelper.init, because both take the context from
        // mAppContext or getAppContext.
        setmAppContext(application);
        Account.getInstance().init(APP.getAppContext());
        com.torbedor.iReader.Platform.Collection.EventManager.setCrashIgnored(false);
        com.torbedor.iReader.Platform.Collection.EventManager.init(application);
        com.torbedor.iReader.thirdplatform.push.PushHelper.init(mAppContext);
        // JLibrary.InitEntry runs only after the privacy prompt is confirmed, and only when the
        // lowercased manufacturer string does not contain the name checked here.
        if (ActivityChecker.isPrivacyConfirmed()) {
            String manufacturer = android.os.Build.MANUFACTURER.toLowerCase();
            if (!manufacturer.contains("samsung")) {
                JLibrary.InitEntry(mAppContext);
            }
        }

        // The remaining startup work is handed to an AppStartupTask wrapped in
        // SingleThreadRunnable instead of running inline in onCreate.
        new SingleThreadRunnable(new AppStartupTask()).post();

    }

    /**
     * Removing before posting means repeated calls restart the 60-second countdown instead of
     * queuing several runs. Example: calls at 0 s and 30 s lead to one run at about 90 s. This
     * does nothing if the application handler is null.
     */
    public static void addAppLockRunnable() {
        if (IreaderApplication.getInstance().getHandler() != null) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(appLockRunnable);
            IreaderApplication.getInstance().getHandler().postDelayed(appLockRunnable, appLockDelayMillis);
        }
    }

    /**
     * Same cancel-then-post pattern, but the lock runnable is queued with no delay.
     */
    public static void addAppLockScreenRunnable() {
        if (IreaderApplication.getInstance().getHandler() != null) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(appLockRunnable);
            IreaderApplication.getInstance().getHandler().post(appLockRunnable);
        }
    }

    public static void removeAppLockRunnable() {
        if (IreaderApplication.getInstance().getHandler() != null) {
            IreaderApplication.getInstance().getHandler().removeCallbacks(appLockRunnable);
        }
    }

    /**
     * Finds this pid among the running processes and compares its process name with the package
     * name. It returns true when there is no ActivityManager, when no entry matches, or when
     * anything throws, including a null process list.
     */
    public static boolean isMainProcess() {
        try {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) IreaderApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null) {
                return true;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    return appProcess.processName.equals(IreaderApplication.getInstance().getPackageName());
                }
            }
        } catch (Throwable e) {
        }
        return true;
    }

    /**
     * The MonitorQueueHandler is always created and started. The file only decides whether LOG's
     * error monitor is turned on, which happens when the file exists, is non-empty and
     * MonitorConfig.parse returns true.
     */
    static void initMonitor() {
        boolean collect = false;
        if (FILE.isExist("/sdcard/monitor.conf")) {
            String config = FILE.read("/sdcard/monitor.conf");
            if (!TextUtils.isEmpty(config)) {
                MonitorConfig monitorConfig = new MonitorConfig();
                boolean monitor = monitorConfig.parse(config);
                collect = monitor;
            }
        }
        monitorQueueHandler = new MonitorQueueHandler();
        monitorQueueHandler.start();
        if (collect) {
            LOG.enableErrMonitor();
        }
    }

    /**
     * The DNS map comes from the "dns_config" preference. With the default "" the JSONObject
     * constructor throws, and the catch only logs it. An empty parsed map is still installed into
     * DnsCache, and only a null result skips it.
     */
    static void initDnsConfig() {
        try {
            String dnsconfig = SPHelper.getInstance().getString("dns_config", "");
            ConcurrentHashMap<String, List<InetAddress>> result = ConfigParser.parse(new JSONObject(dnsconfig), false);
            if (result != null) {
                if (result.isEmpty()) {
                    LOG.I("http", "dns config empty:" + dnsconfig);
                }
                com.torbedor.net.DnsCache.setDnsMap(result);
            } else {
                LOG.I("http", "dns config is null:" + dnsconfig);
            }
        } catch (Throwable e) {
            LOG.I("http", "set dns Config fail:" + e.getMessage());
        }

    }

    private static MonitorQueueHandler monitorQueueHandler;

    /**
     * Returns null until initMonitor has run.
     */
    public static MonitorQueueHandler getMonitorQueueHandler() {
        return monitorQueueHandler;
    }

    public static void setIsInit(boolean is) {
        initialized = is;
    }

    /**
     * Reads Context.MODE_MULTI_PROCESS through reflection once. If the field is missing or cannot
     * be read, it falls back to MODE_PRIVATE, and later calls return the cached value.
     */
    public static int getPreferenceMode() {
        if (preferenceMode == -100) {
            try {
                Field field = android.content.Context.class.getField("MODE_MULTI_PROCESS");
                preferenceMode = field.getInt(null);
            } catch (IllegalArgumentException e) {
                preferenceMode = android.content.Context.MODE_PRIVATE;
            } catch (IllegalAccessException e) {
                preferenceMode = android.content.Context.MODE_PRIVATE;
            } catch (NoSuchFieldException e) {
                preferenceMode = android.content.Context.MODE_PRIVATE;
            }
        }
        return preferenceMode;
    }

    /**
     * 设置当前Activity
     *
     * @param activity Activity
     */
    public static synchronized void setCurrActivity(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!ActivityBookShelf.isShelfStarted || isTopActivity(activity)) {
                APP.currActivity = activity;
            }
        } else {
            APP.currActivity = activity;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static boolean isTopActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        String TAG = "ActivityManager";
        try {
            ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTaskInfoList = am != null ? am.getRunningTasks(1) : null;
            if (runningTaskInfoList != null && runningTaskInfoList.size() > 0) {
                ComponentName topActivityInfo = runningTaskInfoList.get(0).topActivity;
                if (topActivityInfo != null) {
                    return topActivityInfo.getClassName().contains(activity.getClass().getSimpleName());
                }
            }
        } catch (Exception e) {
            LOG.E(TAG, "isTopActivity error " + e.getMessage());
        }
        return false;
    }

    /**
     * Returns the application instance itself, not the mAppContext field, so it works even before
     * setmAppContext has run.
     */
    public static Context getAppContext() {
        return IreaderApplication.getInstance();
    }

    public static String getString(int id) {
        return getResources().getString(id);
    }

    public static String getString(String text, String defaultText) {
        if (text != null && text.startsWith("@string/")) {
            int id = getResources().getIdentifier(text.substring(1), "string", APP.getAppContext().getPackageName());
            if (id != 0) {
                try {
                    return getResources().getString(id);
                } catch (IndexOutOfBoundsException ex) {
                    return defaultText;
                }
            }
            return defaultText;
        }
        return defaultText;
    }

    public static Resources getResources() {
        return IreaderApplication.getInstance().getResources();
    }

    public static String getPackageName() {
        return getAppContext().getPackageName();
    }

    public static Activity getCurrActivity() {
        return currActivity;
    }

    public static int getOnlineCurrIndex() {
        return mOnlineCurrURLIndex;
    }

    public static void setOnlineCurrIndex(int onlineCurrIndex) {
        APP.mOnlineCurrURLIndex = onlineCurrIndex;
    }

    /**
     * 获取当前主题，应用上下文为空时结束进程
     *
     * @return ITheme
     */
    public static ITheme getTheme() {
        if (mAppContext == null) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
        return mITheme;
    }

    /**
     * Picks the handler of the current activity when it is an ActivityBase or WelcomeActivity, and
     * the application handler otherwise or when there is no activity. The result can still be null
     * if the chosen getter returns null, which is why every sender checks it.
     */
    public static synchronized Handler getCurrHandler() {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                return ((ActivityBase) currActivity).getHandler();
            } else if (currActivity instanceof WelcomeActivity) {
                return ((WelcomeActivity) currActivity).getHandler();
            } else {
                return IreaderApplication.getInstance().getHandler();
            }
        } else {
            return IreaderApplication.getInstance().getHandler();
        }
    }

    /**
     * Same choice as getCurrHandler(), but for the activity passed in rather than currActivity.
     */
    public static Handler getCurrHandler(Activity act) {
        if (act != null) {
            if (act instanceof ActivityBase) {
                return ((ActivityBase) act).getHandler();
            } else if (act instanceof WelcomeActivity) {
                return ((WelcomeActivity) act).getHandler();
            } else {
                return IreaderApplication.getInstance().getHandler();
            }
        } else {
            return IreaderApplication.getInstance().getHandler();
        }
    }

    /**
     * These four helpers act through currActivity and do nothing at all when no activity is set.
     */
    public static void startActivity(Intent it) {
        if (currActivity != null) {
            currActivity.startActivity(it);
        }
    }

    public static void startActivityForResult(Intent it, int requestCode) {
        if (currActivity != null) {
            currActivity.startActivityForResult(it, requestCode);
        }
    }

    public static void bindService(Intent it, ServiceConnection conn, int flags) {
        if (currActivity != null) {
            currActivity.bindService(it, conn, flags);
        }
    }

    public static void unbindService(ServiceConnection conn) {
        if (currActivity != null) {
            currActivity.unbindService(conn);
        }
    }

    /**
     * Each send helper below fetches the handler via getCurrHandler and drops the message when it
     * returns null. No message is queued for later.
     */
    public static void sendMessage(Message msg) {
        if (getCurrHandler() != null) {
            getCurrHandler().sendMessage(msg);
        }
    }

    public static void sendEmptyMessage(int what) {
        if (getCurrHandler() != null) {
            getCurrHandler().sendEmptyMessage(what);
        }
    }

    public static void sendEmptyMessage(int what, long time) {
        if (getCurrHandler() != null) {
            getCurrHandler().sendEmptyMessageDelayed(what, time);
        }
    }

    public static void sendMessage(int what, Object obj) {
        if (getCurrHandler() != null) {
            // obtainMessage takes a Message from the shared pool with its target set to this
            // handler, instead of allocating a new one.
            Message msg = getCurrHandler().obtainMessage();
            msg.what = what;
            msg.obj = obj;
            getCurrHandler().sendMessage(msg);
        }
    }


    /**
     * Same as sendMessage(what, obj), but routed to the given activity's handler instead of the
     * current one.
     */
    public static void sendMessage(Activity activity, int what, Object obj) {
        if (getCurrHandler(activity) != null) {
            Message msg = getCurrHandler(activity).obtainMessage();
            msg.what = what;
            msg.obj = obj;
            getCurrHandler(activity).sendMessage(msg);
        }
    }

    public static void sendMessage(int what, Object obj, Bundle bundle) {
        if (getCurrHandler() != null) {
            Message msg = getCurrHandler().obtainMessage();
            msg.what = what;
            msg.obj = obj;
            msg.setData(bundle);
            getCurrHandler().sendMessage(msg);
        }
    }

    public static void sendMessage(int what, int arg1, int arg2) {
        if (getCurrHandler() != null) {
            Message msg = getCurrHandler().obtainMessage();
            msg.what = what;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            getCurrHandler().sendMessage(msg);
        }
    }

    public static void sendMessageDelay(int what, Object obj, long time) {
        if (getCurrHandler() != null) {
            Message msg = getCurrHandler().obtainMessage();
            msg.what = what;
            msg.obj = obj;
            getCurrHandler().sendMessageDelayed(msg, time);
        }
    }

    public static void sendMessageDelay(Message msg, long time) {
        if (getCurrHandler() != null) {
            getCurrHandler().sendMessageDelayed(msg, time);
        }
    }

    public static void removeMessage(int what) {
        if (getCurrHandler() != null) {
            getCurrHandler().removeMessages(what);
        }
    }

    /**
     * Leaves metrics unchanged when there is no current activity, so callers should fill in
     * defaults first.
     */
    public static void getMetrics(DisplayMetrics metrics) {
        if (currActivity != null) {
            currActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        }
    }

    /**
     * The string travels in msg.obj. Showing the toast is left to whichever handler receives
     * MSG_APP_SHOW_TOAST.
     */
    public static void showToast(String str) {
        sendMessage(MSG.MSG_APP_SHOW_TOAST, str);
    }

    public static void showToast(Spanned spanned) {
        sendMessage(MSG.MSG_APP_SHOW_TOAST_SP, spanned);
    }

    /**
     * The resource is resolved to text right away, on the calling thread, before the message is
     * sent.
     */
    public static void showToast(int resId) {
        showToast(getString(resId));
    }

    public static void showDebugToast(String str) {
    }

    public static void watch(Object obj) {
    }

    /**
     * The cancel listener is stored on the ActivityBase before the message is sent, so it is in
     * place when the handler shows the dialog. Other activity types still get the message but no
     * listener. Nothing happens without a current activity.
     */
    public static void showProgressDialog(String msg, CancelListener listener, Object objCallBack) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, objCallBack);
            }
            sendMessage(MSG.MSG_APP_SHOW_PROGRESS_DIALOG, msg);
        }
    }

    public static void showProgressDialog(String msg, CancelListener listener) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogListener(listener, null);
            }
            sendMessage(MSG.MSG_APP_SHOW_PROGRESS_DIALOG, msg);
        }
    }

    /**
     * These two overloads target a given activity and send what 3 with msg as obj, instead of
     * going through the current handler.
     */
    public static void showProgressDialog(Activity act, String msg, CancelListener listener, Object objCallBack) {
        if (act != null) {
            if (act instanceof ActivityBase) {
                ((ActivityBase) act).setDialogListener(listener, objCallBack);
            }
            sendMessage(act, 3, msg);
        }
    }

    public static void showProgressDialog(Activity act, String msg, CancelListener listener) {
        if (act != null) {
            if (act instanceof ActivityBase) {
                ((ActivityBase) act).setDialogListener(listener, null);
            }
            sendMessage(act, 3, msg);
        }
    }

    /**
     * Returns null when there is no current activity or it is not an ActivityBase.
     */
    public static WindowControl getWindowControl() {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                return ((ActivityBase) currActivity).getWindowControl();
            }
        }
        return null;
    }

    public static void showProgressDialog(String msg) {
        if (currActivity != null) {
            sendMessage(MSG.MSG_APP_SHOW_PROGRESS_DIALOG, msg);
        }
    }

    /**
     * The hide request is sent only while an activity is current.
     */
    public static void hideProgressDialog() {
        if (currActivity != null) {
            sendEmptyMessage(MSG.MSG_APP_HIDE_PROGRESS_DIALOG);
        }
    }

    /**
     * Unlike hideProgressDialog, this calls the activity directly on the calling thread instead of
     * posting a message.
     */
    public static void cancelProgressDialog() {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).cancelProgressDialog();
            }
        }
    }


    /**
     * 展示三种按钮的Dialog
     *
     * @param msg         提示信息
     * @param listener    一般监听器
     * @param objCallBack 回调对象
     */
    public static void showDialog(String msg, IDefaultFooterListener listener, Object objCallBack) {
        // The listener is attached only when the current activity is an ActivityBase. The message,
        // however, is sent in every case, and getCurrHandler falls back to the application
        // handler.
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogEventListener(listener, objCallBack);
            }
        }
        // The handler receives obj as a two-element array {title, msg}. This overload passes an
        // empty title.
        sendMessage(MSG.MSG_APP_SHOW_DIALOG_DEFAULT, new String[]{"", msg});
    }

    /**
     * 展示三种按钮的Dialog
     *
     * @param title       标题
     * @param msg         提示信息
     * @param listener    一般监听器
     * @param objCallBack 回调对象
     */
    public static void showDialog(String title, String msg, IDefaultFooterListener listener, Object objCallBack) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogEventListener(listener, objCallBack);
            }
        }
        sendMessage(MSG.MSG_APP_SHOW_DIALOG_DEFAULT, new String[]{title, msg});
    }

    /**
     * 展示三种按钮的Dialog
     *
     * @param msg         提示信息
     * @param dialogStyle 显示弹出样式
     * @param listener    一般监听器
     * @param objCallBack 回调对象
     */
    public static void showDialog(String msg, int dialogStyle, IDefaultFooterListener listener, Object objCallBack) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogEventListener(listener, objCallBack);
            }
        }
        String[] strArray = new String[]{"", msg};

        // A new Message is built when there is no handler just so its fields can be set.
        // sendMessage then drops it, because the handler is still null.
        Message message = null;
        if (getCurrHandler() != null) {
            message = getCurrHandler().obtainMessage();
        } else {
            message = new Message();
        }
        message.what = MSG.MSG_APP_SHOW_DIALOG_CUSTOM;
        // arg1 carries the dialog style to the handler of MSG_APP_SHOW_DIALOG_CUSTOM.
        message.arg1 = dialogStyle;
        message.obj = strArray;
        sendMessage(message);
    }

    /**
     * 展示三种按钮的Dialog
     *
     * @param title       标题
     * @param msg         提示信息
     * @param dialogStyle 显示弹出样式
     * @param listener    一般监听器
     * @param objCallBack 回调对象
     */
    public static void showDialog(String title, String msg, int dialogStyle, IDefaultFooterListener listener, Object objCallBack) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogEventListener(listener, objCallBack);
            }
        }
        String[] strArray = new String[]{title, msg};
        Message message = null;
        if (getCurrHandler() != null) {
            message = getCurrHandler().obtainMessage();
        } else {
            message = new Message();
        }
        message.what = MSG.MSG_APP_SHOW_DIALOG_CUSTOM;
        message.arg1 = dialogStyle;
        message.obj = strArray;
        sendMessage(message);
    }
    public static void showDialog(String title,String msg,int dialogStyle,ListenerDialogEvent listener,Object objCallBack){
        // Adapts the ListenerDialogEvent through wrapDialogListener and uses the
        // IDefaultFooterListener overload.
        showDialog(title,msg,dialogStyle,wrapDialogListener(listener),objCallBack);
    }

    /** A dialog whose confirm button (event 11) runs the listener. */
    public static void showDialog(String title, String msg, int dialogStyle, final IDefaultConfirmListener listener,
                                  Object objCallBack) {
        showDialog(title, msg, dialogStyle, new IDefaultFooterListener() {
            @Override
            public void onEvent(int what, Object param) {
                // Every other event is ignored, and a null listener makes every event a no-op.
                if (what == 11 && listener != null) {
                    listener.onClick();
                }
            }
        }, objCallBack);
    }

    /**
     * 展示带取消按钮的Dialog
     *
     * @param title       标题
     * @param msg         提示信息
     * @param listener    一般监听器
     * @param objCallBack 回调对象
     */
    public static void showDialog_Cancel(String title, String msg, IDefaultFooterListener listener, Object objCallBack) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogEventListener(listener, objCallBack);
            }
        }
        // Same {title, msg} payload as the other dialog helpers, sent under the cancel-only dialog
        // message.
        sendMessage(MSG.MSG_APP_SHOW_DIALOG_SINGLE_CANCHE, new String[]{title, msg});
    }

    /**
     * 展示单个按钮Dialog
     *
     * @param title       标题
     * @param msg         提示信息
     * @param listener    一般监听器
     * @param objCallBack 回调对象
     */
    public static void showDialog_OK_new(String title, String msg, IDefaultFooterListener listener, Object objCallBack) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogEventListener(listener, objCallBack);
            }
        }
        sendMessage(MSG.MSG_APP_SHOW_DIALOG_SINGLE_OK, new String[]{title, msg});
    }


    public static void showDialog_OK(String title,String message,ListenerDialogEvent listener,Object objCallBack){
        showDialog_OK_new(title,message,wrapDialogListener(listener),objCallBack);
    }
    /**
     * 自定义显示弹出样式 Dialog带回调
     *
     * @param title           标题
     * @param msg             提示信息
     * @param listener        一般监听器
     * @param objCallBack     回调对象
     * @param touchOutsideExt 点击外侧区域，是否退出
     */
    public static void showDialog_custom(String title, String msg, int dialogStyle, IDefaultFooterListener listener, boolean touchOutsideExt, Object objCallBack) {
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogEventListener(listener, objCallBack);
            }
        }
        String[] strArray = new String[]{title, msg};
        Message message = getCurrHandler().obtainMessage();
        message.what = MSG.MSG_APP_SHOW_DIALOG_CUSTOM;
        message.arg1 = dialogStyle;
        // The flag is stored inverted: touchOutsideExt true becomes arg2 = 0 and false becomes
        // arg2 = 1. Whatever reads arg2 must use the same mapping.
        message.arg2 = touchOutsideExt ? 0 : 1;
        message.obj = strArray;
        sendMessage(message);
    }

    public static String getUserName2() {
        return Account.getInstance().getUserName();
    }

    /**
     * 自定义显示弹出样式 Dialog带回调
     *
     * @param title           标题
     * @param msg             提示信息
     * @param listener        一般监听器
     * @param objCallBack     回调对象
     * @param touchOutsideExt 点击外侧区域，是否退出
     * @param keyListener     键盘监听接口
     */
    public static void showDialog_custom(String title, String msg, int dialogStyle, IDefaultFooterListener listener, boolean touchOutsideExt, Object objCallBack, DialogInterface.OnKeyListener keyListener) {
        // Same as the overload above, plus a key listener that is stored with the dialog listener
        // on the ActivityBase.
        if (currActivity != null) {
            if (currActivity instanceof ActivityBase) {
                ((ActivityBase) currActivity).setDialogEventListener(listener, objCallBack, keyListener);
            }
        }
        String[] strArray = new String[]{title, msg};
        Message message = getCurrHandler().obtainMessage();
        message.what = MSG.MSG_APP_SHOW_DIALOG_CUSTOM;
        message.arg1 = dialogStyle;
        message.arg2 = touchOutsideExt ? 0 : 1;
        message.obj = strArray;
        sendMessage(message);
    }
    public static  void  showDialog_custom(String title, String msg,int dialogStyle,ListenerDialogEvent listener,boolean touchOutsideExt,Object objCallBack){
        showDialog_custom(title,msg,dialogStyle,wrapDialogListener(listener),touchOutsideExt,objCallBack);
    }
    public static  void  showDialog_custom(String title, String msg,int dialogStyle,ListenerDialogEvent listener,boolean touchOutsideExt,Object objCallBack,DialogInterface.OnKeyListener keyListener){
        showDialog_custom(title,msg,dialogStyle,wrapDialogListener(listener),touchOutsideExt,objCallBack,keyListener);
    }
    /**
     * Every ListenerDialogEvent overload goes through this one adapter, DialogFooterAdapter.
     */
    private  static IDefaultFooterListener wrapDialogListener(ListenerDialogEvent listener){
        return new DialogFooterAdapter(listener);
    }

    public static boolean openURLByBrowser(String url) {
        try {
            if (url.startsWith("HTTPS://")) {
                url = url.replaceFirst("HTTPS://", "https://");
            } else if (url.startsWith("HTTP://")) {
                url = url.replaceFirst("HTTP://", "http://");
            }
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            if (currActivity != null) {
                currActivity.startActivity(it);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Set in onApplicationCreated and read by initAPP, the receiver helpers, getTheme and
     * killProcessWhenExit.
     */
    static Context mAppContext;

    public static void setmAppContext(Context appContext) {
        APP.mAppContext = appContext;
    }

    /**
     * Guards fontFlags so that concurrent initFont calls load the fonts only once.
     */
    private static Object lock = new Object();

    /**
     * 暂停所有webView内的javascript代码执行
     */
    public static void pauseWebViewTimers() {
        // The flag check keeps pause and resume strictly alternating. WebView.pauseTimers works
        // process-wide, so one instance controls the JavaScript timers of every WebView.
        if ((webView != null) && !webViewTimersPaused) {
            webView.pauseTimers();
            webViewTimersPaused = true;
        }
    }

    /**
     * 恢复所有webView内的javascript代码执行
     */
    public static void resumeWebViewTimers() {
        if ((webView != null) && webViewTimersPaused) {
            webView.resumeTimers();
            webViewTimersPaused = false;
        }
    }

    /**
     * 此函数多在程序启动时调用，初次安装启动时的耗时操作
     */
    public static void initAPP() {
        StorageUtils.isSdCardMounted(false);
        LOG.I("LOG", "-------initAPPData---------" + android.os.Process.myPid());
        VolleyLoader.getInstance().init(PATH.getCacheDir(), "lru");
        Device.initDevice();
        PATH.init();
        if (PathInitializer.canGetSharedPrefsFile()) {
            PathInitializer.setSharedPrefsPath(mAppContext);
        }
        PathInitializer.setDatabasePath(mAppContext);
        // 初始化签名
        initPackageSignature();
        SPHelper.getInstance().init();
        SPHelperTemp.getInstance().init();
        PlatformPrefs.getInstance().init(mAppContext);
        initSlideTimeLimit();
        DBAdapter.getInstance().init();

        com.torbedor.iReader.DB.TaskDatabase.getInstance().init();
        IdeaDbManager.getInstance().init();

        // 更新标注表的字段
        if (!SPHelperTemp.getInstance().getBoolean("UPDATE_TABLE_HIGHLIGHT", false)) {
            SPHelperTemp.getInstance().setBoolean("UPDATE_TABLE_HIGHLIGHT", true);
            DBAdapter.getInstance().updateHighLightTable();
        }

        Account.getInstance().addAccountChangeCallback(accountChangeCallback);
        Account.getInstance().setCompanyListener(accountCallback);
        DownloadManager.getInstance().restoreTasks();
        AutoOrderManager.getInstance().init();
        initTheme();
        initDirTempVersion();

        // InternalBookChecker is used in the order prepare, check books, check files, then start.
        InternalBookChecker.getInstance().prepare();
        InternalBookChecker.getInstance().checkBooks();
        InternalBookChecker.getInstance().checkFiles();
        InternalBookChecker.getInstance().start();

        TableInitializer.initTables();
        TableInitializer.ensureIdeaTable();
        TableInitializer.ensurePercentIdeaTable();
        TableInitializer.ensureBatchDownloadTable();
        TableInitializer.ensureEditorPackTable();
        TableInitializer.ensureEditorEmotTable();
        TableInitializer.ensureReadTimeTable();
        TableInitializer.ensureReadCountTable();

        com.torbedor.iReader.online.LocalReadRecord.getInstance().load();
        // A missing preference gives 0 for NetConfig.serverDateLen.
        NetConfig.serverDateLen = SPHelperTemp.getInstance().getLong("ServerDateLen", 0);

        appIsLock = ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock;
        is2Web = true;
        core.enablePublishEdition();
        CloudSyncHelper.init();
        LocalBookImporter.startWatching();
    }

    /**
     * 在初始化线程中执行的启动操作，只执行一次
     */
    public static void initOnThread() {
        if (threadInitialized) return;
        threadInitialized = true;
        DnsManager.getInstance().checkMainProcess();
        BackgroundTaskManager.getInstance().start();

        // 更新拼音检索
        initBookShelfSearch();
        FileDownloadManager.getInstance();
        ApkReceiver.register(APP.getAppContext());

        // 开启应用锁时注册屏幕广播
        if (getAppContext() != null && ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock) {
            screenFitlerReceiver = new ScreenFitlerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.USER_PRESENT");
            filter.addAction("android.intent.action.SCREEN_OFF");
            APP.getAppContext().registerReceiver(screenFitlerReceiver, filter);
        }
        VolleyLoader.getInstance().switchSkinName(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        PluginManager.preLoadDexFile();
        // 注册网络监听器
        registerNetworkChangeReceiver(connectivityReceiver);
        // 注册热补丁安装监听器
        registerHotfixInstallReceiver(APP.hotfixReceiver);
        NotificationSwitchHelper.updateSwitchState(getAppContext());
        StartupHelper.getInstance().init(getAppContext());

        // Both push preferences are reset to empty values on every first thread init.
        SPHelperTemp.getInstance().setString("PUSH_BU_REMOVE_PF", "");
        SPHelperTemp.getInstance().setInt("PUSH_BU_NUM_PF", 0);

        ChapterUpdateChecker.getInstance().setTingEnabled(true);
        ChapterUpdateChecker.getInstance().checkUpdates();
        AlarmLooper.getInstance().scheduleAlarm();
        AlarmLooper.getInstance().addListener(new AlarmTickListener());
        GlobalDialogMgr.getInstance().fetchDialogData();
        initPlugin();
        initFont();

        FileDownloadManager.getInstance();

        Account.getInstance().startRealNameCheck();
        ConfigMgr.getInstance().getReadConfig();//仅初始化，没有修改

        // A failure to start SyncIntentService is printed and otherwise ignored, so the rest of
        // the init continues.
        try {
            Intent syncService = new Intent(getAppContext(), SyncIntentService.class);
            getAppContext().startService(syncService);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // 删除图书章节批注表
        DBAdapter.getInstance().execSQL("drop table if exists " + ServerIdeaDao.getInstance().getTableName());
        DBAdapter.getInstance().execSQL("drop table if exists " + ServerIdeaNumDao.getInstance().getTableName());

        if (FILE.isExist(PATH.getDumpChapFootDBPath()))
            FILE.delete(PATH.getDumpChapFootDBPath());
        try {
            CrashCollector collector = new CrashCollector();
            // The collector is called with a null JSONObject. Anything it throws is logged and
            // does not stop init.
            collector.collect((JSONObject) null);
        } catch (Throwable e) {
            LOG.e("onCrashCollection:", e);
        }

        com.torbedor.iReader.plugin.dync.PluginDownloadManager.getInstance().requestForceUpdate();

        ((DefaultPlugin) PluginFactory.createPlugin("plugin_dict2")).preload();
        BookshelfCloudSync.loadCache();
        BatchDownloaderManager.instance().init();

        LaunchReporter.scheduleLaunchReport(URL.URL_LAUNCH_REPORT);
        BuildFlags.init();

        // 上报DRM时间
        DRMHelper drmHelper = new DRMHelper();
        // The callback is set before fetchTimeStamp, so the result reaches drmCallback.
        drmHelper.setCallback(drmCallback);
        drmHelper.fetchTimeStamp();
        // 记录tts入口显示状态
        TtsEntranceChecker.getInstance().refresh();
    }

    /**
     * Copies the bundled zy.skin asset into the white skin's directory, but only when the file is
     * missing. It uses a 2048-byte buffer until read returns -1. Errors are printed, and both
     * streams are closed in finally.
     */
    public static void initInnerSkin() {
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            File dir = FILE.createDirWithFile(PATH.getSkinDir() + ITheme.WHITE_SKIN_NAME + "/");
            File skin = new File(dir.getAbsolutePath() + "/zy.skin");

            if (skin.exists()) {
                return;
            }
            inputStream = IreaderApplication.getInstance().getAssets().open("zy.skin");
            outputStream = new FileOutputStream(skin, false);
            byte[] buffer = new byte[2048];
            int length = inputStream.read(buffer);
            while (length > 0) {
                outputStream.write(buffer, 0, length);
                length = inputStream.read(buffer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Util.close(inputStream);
            Util.close(outputStream);
        }
    }

    /**
     * 刷新字体库
     */
    public static void initFont() {
        synchronized (lock) {
            // FLAG_FONT_INITED is 1, so the masked value is 1 once set. Example: fontFlags = 1
            // gives (1 & 1) == 1, and the call returns. The flag is never cleared, so fonts load
            // once per process.
            if ((fontFlags & FLAG_FONT_INITED) == 1) {
                return;
            }
            FontManager.getInstance().loadFonts();
            TypefaceManager.getInstance().refreshFonts(new File(PATH.getFontDir()));
            fontFlags |= FLAG_FONT_INITED;
        }
    }

    /**
     * 更新拼音检索，根据保存的更新状态决定需要补全的部分
     */
    private static void initBookShelfSearch() {
        // 0 is the default when the key is missing or reading it throws.
        int result = 0;
        try {
            result = SPHelperTemp.getInstance().getInt(BookSHUtil.UPDATE_RESULT_KEY, 0);
        } catch (Throwable e) {
            if (e != null) e.printStackTrace();
        }
        // Each stored value picks the pinyin work to do: 17 does nothing, 16 fills folders only, 1
        // fills missing entries only, 0 does both. Any other value does nothing.
        if (result == 17) return;
        if (result == 16) {
            BookSearchManager.getInstance().fillFolderPinyin();
        }
        else if (result == 1) {
            BookSearchManager.getInstance().fillMissingPinyin(true);
        }
        else if (result == 0) {
            BookSearchManager.getInstance().fillFolderPinyin();
            BookSearchManager.getInstance().fillMissingPinyin(true);
        }
    }

    /**
     * 此函数多在程序启动时调用，初次安装启动时的耗时操作
     */
    public static void initAPPData() {
        // Three early exits: already initialized, an init in progress, or privacy not yet
        // confirmed. In the last case a later call after confirmation runs the full init.
        if (initialized) {
            return;
        }

        if (initializing) {
            return;
        }

        if (!ActivityChecker.isPrivacyConfirmed()) {
            return;
        }

        // If initAPP or initOnThread throws, initializing stays true and initialized stays false.
        // Every later call then returns at the second check.
        initializing = true;
        initAPP();
        initOnThread();
        initializing = false;
        initialized = true;
    }

    /**
     * 此函数多在程序欢迎页调用，初次安装启动时的耗时操作
     */
    public static void initAPPOnWelcome() {
        // Because this marks the app initialized without calling initOnThread, a later initAPPData
        // returns early. initOnThread has to be reached by another caller.
        if (initialized) {
            return;
        }

        if (initializing) {
            return;
        }

        if (!ActivityChecker.isPrivacyConfirmed()) {
            return;
        }

        initializing = true;
        initAPP();
        initializing = false;
        initialized = true;

    }

    /**
     * installInitPlugins runs once. The flag is set afterwards, so an exception leaves it false
     * and allows another attempt.
     */
    public static void initPlugin() {
        if (pluginInitialized) return;
        PluginManager.installInitPlugins();
        pluginInitialized = true;
    }

    public static boolean isInited() {
        return initialized;
    }

    public static final int FLAG_FONT_INITED = 1;
    private static int fontFlags;

    /**
     * Stores the first signing certificate of this package in Jni.ac. Any exception, including an
     * empty signatures array, is printed and leaves Jni.ac unchanged.
     */
    private static void initPackageSignature() {
        PackageManager pm = mAppContext.getPackageManager();
        Signature[] sign = null;
        try {
            int flag = PackageManager.GET_SIGNATURES;
            PackageInfo pi;
            pi = pm.getPackageInfo(mAppContext.getApplicationInfo().packageName, flag);
            sign = pi.signatures;
            Jni.ac = sign[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    public static AbsTheme mITheme;

    /**
     * Falls back to the default skin when the configured skin's directory is missing. It restores
     * the saved version from LocalDbBackup slot 2 when one exists. It also forces the default skin
     * when that version parses below 6800; for example "6700" switches and "7000" does not. A
     * non-numeric version is ignored.
     */
    public static void initTheme() {
        try {
            //本地没有当前皮肤时切换到默认皮肤
            String skinName = ConfigMgr.getInstance().getGeneralConfig().mReaderSkin;
            if (!FILE.isDirExist(PATH.getSkinDir() + skinName) && !skinName.equals(ITheme.DEFAULT_SKIN_NAME)) {
                ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(ITheme.DEFAULT_SKIN_NAME);
            }
            String version = SPHelper.getInstance().getString("iReader_version", "0");
            if (StringUtil.isNotEmpty(version) && LocalDbBackup.isBackedUp(2)) {
                version = LocalDbBackup.restore(2);
                if (StringUtil.isNotEmpty(version)) {
                    SPHelper.getInstance().setString("iReader_version", version);
                }
            }
            try {
                int oldVer = Integer.parseInt(version);
                if (oldVer < 6800) {
                    ConfigMgr.getInstance().getGeneralConfig().changeReaderSkinTo(ITheme.DEFAULT_SKIN_NAME);
                }
            } catch (Exception e) {
            }
            // The theme object is always built with the default skin name, and initVersion then
            // receives the skin currently configured, which may have been changed just above.
            mITheme = new SkinTheme(ITheme.DEFAULT_SKIN_NAME, mAppContext);
            mITheme.initVersion(ConfigMgr.getInstance().getGeneralConfig().mReaderSkin);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * dir_temp_version不为1时清空缓存目录，并将其记为1
     */
    private static void initDirTempVersion() {
        try {
            int dir_temp_version = SPHelper.getInstance().getInt("dir_temp_version", 0);
            if (dir_temp_version != 1) {
                new FileUtils().deleteDir(PATH.getCacheDir(), false);
                SPHelper.getInstance().setInt("dir_temp_version", 1);
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    /**
     * Empties the app's cache folders (on a worker thread), and the web views' cache when
     * clearWebView is set; showTip tells the user the cache is being cleared.
     */
    public static void clearAppCache(Context context, boolean clearWebView, boolean showTip) {
        // The toast is sent before the cleanup starts. It does not confirm that the directories
        // have been emptied.
        if (showTip) {
            showToast(R.string.tip_hint_cache_clean);
        }
        if (clearWebView && context != null) {
            new WebView(context).clearCache(true);
        }
        // Deleting the external and internal cache directories runs on a new thread, so this
        // method returns before the files are gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileUtils cleaner = new FileUtils();
                cleaner.deleteDir(PATH.getCacheDir(), false);
                cleaner.deleteDir(PATH.getCacheDirInternal(), false);
            }
        }).start();
    }

    public static boolean isInitThreadFinish() {
        return initThreadFinished;
    }

    /**
     * Uses ContextWrapper.getSharedPrefsFile through reflection to learn where preference files
     * live. It also asks the context for the database path, and stores both directories in PATH
     * with a trailing slash.
     */
    static class PathInitializer {
        private static Method getSharedPrefsFileMethod;

        static boolean canGetSharedPrefsFile() {
            // The Method is looked up once and cached. Any lookup failure is printed and gives
            // false, and the next call tries again.
            if (getSharedPrefsFileMethod != null) return true;
            try {
                getSharedPrefsFileMethod = Class.forName("android.content.ContextWrapper").getMethod(
                        "getSharedPrefsFile", String.class);
                return true;
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 通过反射获取SharedPreferences文件，将其所在目录记为PATH.shared_Prefs
         *
         * @param context 上下文对象
         */
        static void setSharedPrefsPath(Context context) {
            if (getSharedPrefsFileMethod == null) {
                return;
            }

            File file = null;
            try {
                // The name "A" is only used to get a file path. Its parent directory is what
                // matters, and it is used only if it exists, is a directory and is writable.
                file = (File) getSharedPrefsFileMethod.invoke(context, "A");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file != null) {
                File parentFile = file.getParentFile();
                if (parentFile != null && parentFile.isDirectory() && parentFile.canWrite()) {
                    PATH.shared_Prefs = parentFile.getAbsolutePath();
                    if (!PATH.shared_Prefs.endsWith("/")) {
                        PATH.shared_Prefs += "/";
                    }
                }
            }
        }

        /**
         * Same pattern for the database directory, based on where "iReader.db" would live.
         * PATH.databse_path is left unchanged if that directory is not a writable directory.
         */
        static void setDatabasePath(Context context) {
            File targetDb = context.getDatabasePath("iReader.db");
            if (targetDb == null) return;
            File parentFile = targetDb.getParentFile();
            if (parentFile != null && parentFile.isDirectory() && parentFile.canWrite()) {
                PATH.databse_path = parentFile.getAbsolutePath();
                if (!PATH.databse_path.endsWith("/")) PATH.databse_path += "/";
            }
        }
    }

    /**
     * True only when all four conditions hold: the per-key user preference, the global
     * thirdAdSwitch, the stored show-time window, and the AdProxy switch. The window and the proxy
     * are checked only when the first two are true. If the proxy throws, adSwitch stays true.
     * Example: both preferences true, inside the window, proxy throws, result true.
     */
    public static boolean enableThirdAd(String reformKey) {
        boolean enableThird = false;
        boolean inthirdTime = false;
        boolean adSwitch = true;
        boolean userEnableThird = SPHelper.getInstance().getBoolean("USER_SUPPORT_AD" + reformKey, false);
        boolean enableThird2 = SPHelper.getInstance().getBoolean("thirdAdSwitch", false);
        LOG.E("splash", "userEnableThird " + userEnableThird + " enableThird " + enableThird2);
        if (userEnableThird && enableThird2) {
            String thirdAdShowTime = SPHelperTemp.getInstance().getString("7.7thirdAdShowTime", "");
            inthirdTime = DATE.inThirdAdTime(thirdAdShowTime);
            LOG.E("splash", "inthirdTime " + inthirdTime);
            try {
                adSwitch = ProxyFactory.createProxy(AdProxy.class).isSwitchOn();
                LOG.D("ad2", "enableThirdAd adSwitch: " + adSwitch);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (userEnableThird && enableThird2 && inthirdTime && adSwitch) {
            enableThird = true;
        }

        return enableThird;
    }

    /**
     * 启动APP数据初始化线程
     *
     * @return 始终为true
     */
    public static boolean init() {
        BatchQueueTask initAppDataThread = new BatchQueueTask();
        initAppDataThread.start();
        return true;
    }

    public static final void onAppExit() {
        onAppExit(false);
    }

    /**
     * @param long_cloud 为true时不回到书架，直接结束进程
     */
    public static final void onAppExit(boolean long_cloud) {
        SPHelperTemp.getInstance().setLong("sp_home_key", System.currentTimeMillis());

        // unregisterReceiver catches the error from a receiver that was never registered, so exit
        // is still safe if initOnThread did not run.
        APP.unregisterReceiver(connectivityReceiver);
        APP.unregisterReceiver(hotfixReceiver);
        AlarmLooper.getInstance().destroy();
        AlarmLooper.getInstance().clearListeners();
        NotificationManager nm = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the notification with id 777.
        nm.cancel(777);

        PlayNotification playNotification = PlayNotification.getInstance();
        playNotification.clearNotification();

        VolleyLoader.getInstance().onAppExit();

        DownloadManager.getInstance().pauseAll();
        Account.getInstance().reset();
        HistoryManager.getInstance().trimHistory();

        com.torbedor.iReader.online.LocalReadRecord.getInstance().save();
        ApkReceiver.unregister(APP.getAppContext());
        EventManager.exit(0);
        MessageChannel.getInstance().clear();
        APP.setOnlineCurrIndex(0);
        exitPlugins();
        SplashAdManager.cleanCache();
        UserSwitchCache.clearAll();

        isStartBookShelf = false;
        try {
            if (getAppContext() != null
                    && screenFitlerReceiver != null) {
                getAppContext().unregisterReceiver(screenFitlerReceiver);
            }
        } catch (Exception e) {
        }
        // Three outcomes. On the bookshelf, or on the welcome page before init finished: finish
        // the activity and post BackHomeClickListener. On any other activity: open the bookshelf
        // with isExit. With no activity, or when long_cloud is true: end the process via
        // killProcessWhenExit.
        if (getCurrActivity() != null && !long_cloud) {
            // 在书架页，或在欢迎页且未初始化完成时，结束进程
            boolean isWelcomPage = getCurrActivity() instanceof WelcomeActivity;
            boolean isMainActivity = getCurrActivity() instanceof ActivityBookShelf;
            boolean isNotInitFinished = isWelcomPage && !isInited();
            if (isMainActivity || isNotInitFinished) {
                BatchDownloaderManager.instance().exit();
                FileDownloadManager.getInstance().onQuit(mAppContext);
                try {
                    getCurrActivity().finish();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                IreaderApplication.getInstance().getHandler().post(new BackHomeClickListener());
                initialized = false;
                initializing = false;
                initThreadFinished = false;
                return;
            }

            Intent it = new Intent(getCurrActivity(), ActivityBookShelf.class);
            /**
             * FLAG_ACTIVITY_CLEAR_TOP:跳转到我的书架时，回到已存在的ActivityBookShelf，
             * 并将该实例上面的所有其它的Activity都finish掉，
             * 然后ActivityBookShelf.onNewIntent()会被调用
             */
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isExit", true);
            it.putExtras(bundle);
            startActivity(it);

            initialized = false;
            initializing = false;
            initThreadFinished = false;
        } else {
            FileDownloadManager.getInstance().onQuit(mAppContext);
            initialized = false;
            initializing = false;
            initThreadFinished = false;
            killProcessWhenExit();
        }
    }

    /**
     * Stops the app's services first. If the application handler exists, a MoreClickListener is
     * posted after 100 ms; otherwise the process is killed at once.
     */
    public static final void killProcessWhenExit() {
        NotificationSwitchHelper.updateSwitchState(mAppContext);

        ScreenFilterService.stop(mAppContext);
        APP.getAppContext().stopService(new Intent(APP.getAppContext(), PlaybackService.class));
        APP.getAppContext().stopService(new Intent(APP.getAppContext(), SyncIntentService.class));
        APP.getAppContext().stopService(new Intent(APP.getAppContext(), ServiceDownloadNC.class));
        APP.getAppContext().stopService(new Intent(APP.getAppContext(),
                SubscribeService.class));
        APP.getAppContext().stopService(new Intent(APP.getAppContext(),
                VoiceService.class));

        IreaderApplication application = IreaderApplication.getInstance();
        if (application != null && application.getHandler() != null) {
            application.getHandler().postDelayed(new MoreClickListener(), 100L);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Releases every installed plugin that the factory returns as a DefaultPlugin. Other plugin
     * types are skipped, and a null map does nothing.
     */
    private static void exitPlugins() {
        ConcurrentHashMap<String, PluginInfo> plugins = PluginManager.getInstalledPlugin();
        if (plugins != null) {
            Set<String> enrys = (plugins.keySet());
            for (String name : enrys) {
                AbsPlugin absPlugin = PluginFactory.createPlugin(name);
                if (absPlugin instanceof DefaultPlugin) {
                    ((DefaultPlugin) absPlugin).release();
                }
            }
        }

    }

    /**
     * Gets the number of cores available in this device, across all processors.
     * Requires: Ability to peruse the filesystem at "/sys/devices/system/cpu"
     *
     * @return The number of cores, or 1 if failed to get result
     */
    public static int getNumCores() {
        try {
            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");
            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new ResponseCallback());
            // Return the number of cores (virtual CPU devices)
            return files.length;
        } catch (Exception e) {
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * 请求书并且反馈服务器
     */
    public static void onFeedBackAndAskBook(String url, String content) {
        // Empty or null content sends nothing. The content is posted as UTF-8 bytes to the url
        // after URL.appendURLParam, and the reply goes to BackClickListener.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        HttpChannel of = new HttpChannel();
        of.setListener(new BackClickListener());
        try {
            url = URL.appendURLParam(url);
            // UTF-8 is always available on Java, so the empty catch below is never reached in
            // practice.
            of.post(url, content.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * 设置滑动listview暂停加载图片
     */
    public static void setPauseOnScrollListener(AbsListView view, AbsListView.OnScrollListener listener) {
        // Mode 1 builds the listener with (true, true), mode 2 with (false, true), and mode 3 with
        // (false, false). Any other mode installs null, which removes any scroll listener,
        // including the one passed in.
        if (view == null) {
            throw new IllegalArgumentException("view 不能为空");
        }
        AbsListView.OnScrollListener onScrollListener = null;
        int mode = ImageScrollPolicy.getPolicy(APP.getAppContext());
        if (mode == 3) {
            onScrollListener = new PauseOnScrollListener(VolleyLoader.getInstance().getImageLoader(), false, false, listener);
        } else if (mode == 2) {
            onScrollListener = new PauseOnScrollListener(VolleyLoader.getInstance().getImageLoader(), false, true, listener);
        } else if (mode == 1) {
            onScrollListener = new PauseOnScrollListener(VolleyLoader.getInstance().getImageLoader(), true, true, listener);
        }
        view.setOnScrollListener(onScrollListener);
    }

    /**
     * 设置滑动listview暂停加载图片
     *
     * @param view listview
     */
    public static void setPauseOnScrollListener(AbsListView view) {
        setPauseOnScrollListener(view, null);
    }


    public static String mSlideHorLinePosition = "";

    /**
     * Sets mIsInSevenDay from the stored first time. 1000*60*60*24*7 = 604,800,000 ms, which still
     * fits in an int. A missing key defaults to now, so the equal branch stores now and gives
     * true. A clock set earlier than the stored time, or more than seven days since it, gives
     * false. Example: stored eight days ago gives false.
     */
    private static void initSlideTimeLimit() {
        long currenttime = System.currentTimeMillis();
        long oldTime = SPHelperTemp.getInstance().getLong(SLIDE_TIME_LIMIT_KEY, currenttime);
        if ((currenttime - oldTime) > 1000 * 60 * 60 * 24 * 7 || currenttime < oldTime) {
            mIsInSevenDay = false;
        } else if (oldTime == currenttime) {
            SPHelperTemp.getInstance().setLong(SLIDE_TIME_LIMIT_KEY, currenttime);
            mIsInSevenDay = true;
        } else {
            mIsInSevenDay = true;
        }
    }


    public static int mSplash = 1000;

    public static SkinHelper getSkinHelper() {
        return skinHelper;
    }

    /**
     * 注册广播监听器
     */
    public static void registerNetworkChangeReceiver(BroadcastReceiver receiver) {
        // Uses mAppContext directly, so it must run after setmAppContext. A registration failure
        // is only printed.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            mAppContext.registerReceiver(receiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unregisterReceiver(BroadcastReceiver receiver) {
        try {
            mAppContext.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 注册热补丁安装监听器
    public static void registerHotfixInstallReceiver(BroadcastReceiver hotfixReceiver) {
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(HotfixInstallReceiver.installResultAction);
            mAppContext.registerReceiver(hotfixReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity's own inflater for ThemeFragmentActivity, an inflater from the given
     * context otherwise, and the application's inflater when context is null.
     */
    public static LayoutInflater getLayoutInflater(Context context) {
        if (context instanceof ThemeFragmentActivity) {
            return ((ThemeFragmentActivity) context).getLayoutInflater();
        } else if (context != null)
            return LayoutInflater.from(context);
        else
            return LayoutInflater.from(IreaderApplication.getInstance());

    }


    /**
     * 获取重下载书籍
     */
    public static BookItem getReDownloadBookItem() {
        return reDownloadBookItem;
    }

    /**
     * 重下载书籍
     */
    public static void setReDownloadBookItem(BookItem bookItem) {
        APP.reDownloadBookItem = bookItem;
    }
    /**
     * 当前页面是否是阅读页面
     */
    public static boolean isReadingPage() {
        // False whenever the current activity is null or not an ActivityBase, and instanceof
        // covers null.
        Activity currActivity = getCurrActivity();
        if (currActivity instanceof ActivityBase) {
            return ((ActivityBase) currActivity).isReadingPage();
        } else {
            return false;
        }
    }

    /**
     * Called through ActivityBase.setDialogListener when a progress dialog from showProgressDialog
     * is cancelled, with the objCallBack passed in as obj, or null in the shorter overloads.
     */
    public interface CancelListener {
        void onCancel(Object obj);
    }

    /** A cancel listener of a progress dialog: CancelListener under the name many callers use. */
    public interface ProgressCancelListener extends CancelListener {
    }

}
