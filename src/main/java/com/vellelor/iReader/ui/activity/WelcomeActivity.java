/*
 * Splash screen that holds the launch until privacy consent and runtime permissions are settled,
 * then forwards the launch intent and finishes itself. Control runs from onAttachedToWindow into
 * showSplash, which shows the consent dialog or checks permissions and calls startApp. startApp
 * either queues MSG_LAUNCH through WelcomeHandler to dispatchMessage or, before APP is
 * initialised, runs ResponseCallback on a new thread. Resources, theme, class loader, inflater and
 * service intents are rerouted to the application object and ServiceIntentRedirector.
 */
package com.vellelor.iReader.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.FontManager;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.LocalDbBackup;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.StateRecover;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.bookshelf.ui.ShelfJumpHelper;
import com.torbedor.iReader.fileDownload.FileListLoader;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.PluginClassLoader;
import com.torbedor.iReader.plugin.service.ServiceIntentRedirector;
import com.torbedor.iReader.provider.BookShelfProvider;
import com.torbedor.iReader.read.Font.FontFileNameResolver;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.view.widget.ZYToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Set;

import guide.GuideHelper;
import app.permission.PermissionUtils;
import app.startup2.OpenBookSchemeHandler;
import statusbar.StatusBarHelper;
import reader.helper.NightModeHelper;

public class WelcomeActivity extends Activity {
    private static final int FLAG_SPLASH = 1;
    private static final int FLAG_REFRESHED = 2;
    /**
     * FLAG_PRIVACY_PENDING in pendingFlags means consent was missing at onCreate, and the same bit
     * in userGuideFlags means it was given afterwards.
     */
    private static final int FLAG_LAUNCH_READY = 4;
    private static final int FLAG_PRIVACY_PENDING = 8;
    private static final int MSG_TOAST = 2;
    static final int MSG_LAUNCH = 15;
    private static final int MSG_REFRESH_FLAGS = 22;
    public static final String KEY_NEED_START_BOOKSHELF = "needStartBookShelf";

    /**
     * Static, so it reflects the last pause or resume of any instance.
     */
    public static boolean isPaused;

    /**
     * Set by the first MSG_LAUNCH handled, so the launch runs at most once per instance.
     */
    private boolean hasStarted;
    int userGuideFlags = 0;
    private int pendingFlags = 0;

    /**
     * Built by the no-argument Handler constructor while the activity is created, so messages
     * reach dispatchMessage on the main thread.
     */
    public Handler handler = new WelcomeHandler(this);

    Intent launchIntent;
    PermissionUtils.PermissionCallback initListener = new InitResultListener(this);

    private boolean isStopped;
    /**
     * Application Resources last pushed into this activity; getTheme compares against it to detect
     * a change.
     */
    public Resources cachedResources = null;

    /**
     * The mClassLoader lookup runs once; the flag stays true even if nothing was found, leaving
     * the field null.
     */
    private boolean classLoaderResolved = false;
    private Field classLoaderField = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.welcome_style_onCreate);
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent that only brought an existing task to the front finishes this
        // activity at once and skips all setup and the launch flow.
        if (getIntent() != null) {
            boolean broughtToFront = (getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0;
            if (broughtToFront && isMainLauncherIntent(getIntent())) {
                finish();
                return;
            }
        }
        initCurrActivity();
        ImageView view = new ImageView(this);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setBackgroundResource(R.drawable.welcome_bg);
        view.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        setContentView(view);
        isStopped = false;
        launchIntent = getIntent();
        StatusBarHelper.init(this, true);
        // FLAG_PRIVACY_PENDING is set whenever consent is unconfirmed, which includes the case
        // where ActivityChecker.loadPrivacyConfirm has not run yet.
        pendingFlags |= FLAG_LAUNCH_READY;
        if (!ActivityChecker.isPrivacyConfirmed()) {
            pendingFlags |= FLAG_PRIVACY_PENDING;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        showSplash();
    }

    public Handler getHandler() {
        return handler;
    }

    @Override
    protected void onStart() {
        super.onStart();
        initCurrActivity();
        // Reached only after onStop: with no denied permissions the splash flow restarts,
        // otherwise the permission dialog shows unless consent is still pending, in which case
        // nothing shows here.
        if (isStopped) {
            isStopped = false;
            String[] deniedPermissions = PermissionUtils.getDeniedPermissions(PermissionUtils.EMPTY_PERMISSIONS);
            if (deniedPermissions == null || deniedPermissions.length == 0) {
                showSplash();
                return;
            }
            if (!needsUserGuide()) {
                PermissionUtils.showPermissionDialogWithAction(deniedPermissions, null);
            }
        }
    }

    public boolean isStopped() {
        return isStopped;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initCurrActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPaused = false;
        initCurrActivity();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        NightModeHelper.refresh();
    }

    @Override
    protected void onPause() {
        LOG.E("splash", "welcome onPause");
        isPaused = true;
        // Bar heights are measured on pause, and only while IMenu.MENU_HEAD_HEI is still 0.
        initStatusBarHeight();
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Queued launches are dropped so none fires while stopped; dispatchMessage also checks
        // isStopped for later messages.
        isStopped = true;
        handler.removeMessages(MSG_LAUNCH);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        clearCurrActivity();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Window.getNavigationBarColor exists from API 21, hence the version check.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SystemBarUtil.setDefaultNavigationBarColor(getWindow().getNavigationBarColor());
        }
    }

    /**
     * Runs for each WelcomeHandler message; unknown what codes are ignored.
     */
    protected void dispatchMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST: {
                ZYToast.Toast((String) msg.obj);
                return;
            }
            case MSG_LAUNCH:
                if (!isStopped && !hasStarted) {
                    hasStarted = true;
                    // A missing, non-String or empty obj launches the stored intent, offered first
                    // to OpenBookSchemeHandler and otherwise started with state recovery and no
                    // animation; a non-empty String opens as a plugin or web target.
                    if (msg.obj == null || !(msg.obj instanceof String) || "".equals(msg.obj)) {
                        if (!OpenBookSchemeHandler.handleOpenBookIntent(launchIntent)) {
                            StateRecover.startActivityWithRecover(this, launchIntent);
                        }
                        overridePendingTransition(R.anim.anim_none, R.anim.anim_none);
                    } else {
                        OnlineLauncher.openPluginOrWebOnUiThread(this, String.valueOf(msg.obj), true, false, 0);
                    }
                    // The activity is finished one second later on the application's main handler,
                    // after the target has started.
                    IreaderApplication.getInstance().getMainHandler().postDelayed(new FinishActivityTask(this), 1000L);
                    return;
                }
                return;
            case MSG_REFRESH_FLAGS:
                // Only a Boolean TRUE sets FLAG_REFRESHED; any other obj still reaches
                // refreshFlags.
                if (msg.obj != null && (msg.obj instanceof Boolean) && ((Boolean) msg.obj).booleanValue()) {
                    userGuideFlags |= FLAG_REFRESHED;
                }
                refreshFlags();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back event is consumed, so the splash cannot be left with it.
        return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
    }

    /**
     * Runs on create and each resume step so APP points here; FinishActivityTask needs
     * welcomeActivity to be non-null.
     */
    final void initCurrActivity() {
        APP.setCurrActivity(this);
        APP.welcomeActivity = this;
    }

    /**
     * A null intent, an empty action or a missing launcher category gives false; true needs
     * ACTION_MAIN together with CATEGORY_LAUNCHER.
     */
    private boolean isMainLauncherIntent(Intent intent) {
        String action = intent == null ? "" : intent.getAction();
        Set<String> categories = intent == null ? null : intent.getCategories();
        return !StringUtil.isEmpty(action)
                && action.equals(Intent.ACTION_MAIN)
                && categories != null
                && categories.contains(Intent.CATEGORY_LAUNCHER);
    }

    private void clearCurrActivity() {
        if (APP.getCurrActivity() == this) {
            APP.setCurrActivity(null);
        }
    }

    private void initStatusBarHeight() {
        try {
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = Util.getStatusBarHeight();
                IMenu.MENU_FOOT_HEI = Util.getBottomStatusHeight(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With pendingFlags 12 and userGuideFlags 0 this is true; after PrivacyDialogListener sets bit
     * 8 it is false.
     */
    private boolean needsUserGuide() {
        return (pendingFlags & FLAG_PRIVACY_PENDING) == FLAG_PRIVACY_PENDING
                && (userGuideFlags & FLAG_PRIVACY_PENDING) != FLAG_PRIVACY_PENDING;
    }

    /**
     * Consent comes first; once it is settled, no denied permissions leads to startApp, otherwise
     * a BackHomeClickListener with the denied list is posted 100 ms later.
     */
    final void showSplash() {
        if (needsUserGuide()) {
            ActivityChecker.showPrivacyDialog(this, new PrivacyDialogListener(this));
            return;
        }
        String[] arr = PermissionUtils.getDeniedPermissions(PermissionUtils.EMPTY_PERMISSIONS);
        if (arr == null || arr.length <= 0) {
            startApp();
        } else {
            handler.postDelayed(new BackHomeClickListener(this, arr), 100L);
        }
    }

    /**
     * If APP is initialised, the intent targets handleUserGuide's class and MSG_LAUNCH is queued;
     * otherwise HAS_STARTED_APP records whether a version was saved, the bookshelf is set up when
     * none was, and ResponseCallback runs on a new thread.
     */
    final void startApp() {
        if (APP.isInited()) {
            launchIntent.setClass(this, handleUserGuide());
            handler.sendEmptyMessage(MSG_LAUNCH);
            return;
        }
        if (!TextUtils.isEmpty(SPHelper.getInstance().getString("iReader_version", ""))) {
            SPHelper.getInstance().setBoolean("HAS_STARTED_APP", true);
        } else {
            SPHelper.getInstance().setBoolean("HAS_STARTED_APP", false);
            BookShelfProvider.initOnFirstStart();
        }
        new Thread(new ResponseCallback(this)).start();
    }

    /**
     * Points the native core at the segment dictionary, copying it from assets first when absent;
     * if no file results, no path is set.
     */
    final void initSegDict() {
        String dictTargetPath = PATH.getSegDictPath();
        if (FILE.isExist(dictTargetPath)) {
            LOG.D("dict2", "setDictPath1 dictTargetPath: " + dictTargetPath);
            core.setDictPath(dictTargetPath);
            return;
        }
        FILE.copyAssets("seg_dict.xdb", dictTargetPath);
        if (FILE.isExist(dictTargetPath)) {
            LOG.D("dict2", "setDictPath2 dictTargetPath: " + dictTargetPath);
            core.setDictPath(dictTargetPath);
        }
    }

    /**
     * Gives true when realPath already exists, doing nothing, or after an install; the asset goes
     * to a cache temp file, is renamed onto realPath only if FILE.copy did not return -1, and is
     * registered only if FontManager lacks its resolved name; any exception gives false.
     */
    final boolean copyFont(String assetName, String tempName, String mFontName, int mFontId) {
        String realPath = PATH.getFontDir() + mFontName;
        String tempPath = PATH.getCacheDir() + tempName;
        if (!FILE.isExist(realPath)) {
            try {
                FILE.delete(tempPath);
                InputStream open = getResources().getAssets().open(assetName);
                if (FILE.copy(open, tempPath) == -1) {
                    return false;
                }
                FILE.rename(tempPath, realPath);
                String tf = new FontFileNameResolver().resolve(realPath);
                if (!FontManager.getInstance().containsFont(tf)) {
                    TypefaceManager.getInstance().addNewFont(realPath);
                    FontManager.getInstance().putFontPath(tf, realPath, mFontId);
                }
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    /**
     * Before super runs, the base context's outer context becomes this, both contexts receive the
     * application Resources, and cachedResources matches them so getTheme first sees no change.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        Util.setField(newBase, "mOuterContext", this);
        Util.setFieldAllClass(newBase, "mResources", IreaderApplication.getInstance().getResources());
        Util.setFieldAllClass(this, "mResources", IreaderApplication.getInstance().getResources());
        cachedResources = IreaderApplication.getInstance().getResources();
        super.attachBaseContext(newBase);
    }

    /**
     * Always returns the application Resources, rewriting both mResources fields whenever
     * super.getResources returns a different object.
     */
    @Override
    public Resources getResources() {
        Resources resources = IreaderApplication.getInstance().getResources();
        if (super.getResources() != resources) {
            Util.setFieldAllClass(getBaseContext(), "mResources", resources);
            Util.setFieldAllClass(this, "mResources", resources);
        }
        // under the plugin class loader the resources must not be null
        if (getClassLoader().getClass() == PluginClassLoader.class) {
            resources.getClass();
        }
        return resources;
    }

    /**
     * When the application Resources differ from cachedResources, both contexts get them and their
     * mTheme is set to null, so super.getTheme builds a fresh theme; synchronized keeps the swap
     * together.
     */
    @Override
    public Resources.Theme getTheme() {
        synchronized (this) {
            Resources resources = IreaderApplication.getInstance().getResources();
            if (resources != null && cachedResources != resources) {
                cachedResources = resources;
                Util.setFieldAllClass(getBaseContext(), "mResources", resources);
                Util.setFieldAllClass(getBaseContext(), "mTheme", null);

                Util.setFieldAllClass(this, "mResources", resources);
                Util.setField(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    /**
     * For the layout inflater, the system inflater is returned with its mContext field set to this
     * activity; other services pass straight through.
     */
    @Override
    public Object getSystemService(String name) {
        if ("layout_inflater".equals(name)) {
            LayoutInflater inflater = (LayoutInflater) super.getSystemService(name);
            inflater.cloneInContext(this);
            Util.setField(inflater, "mContext", this);
            return inflater;
        }
        return super.getSystemService(name);
    }

    /**
     * A non-null base mClassLoader that differs from the application loader is replaced with it,
     * reflection errors are swallowed, and the application loader is always returned.
     */
    @Override
    public ClassLoader getClassLoader() {
        if (!classLoaderResolved) {
            classLoaderField = Util.getFieldInClass(getBaseContext().getClass(), "mClassLoader");
            classLoaderResolved = true;
        }
        if (classLoaderField != null) {
            try {
                Object result = classLoaderField.get(getBaseContext());
                if (result != null && result != IreaderApplication.getInstance().getClassLoader()) {
                    classLoaderField.set(getBaseContext(), IreaderApplication.getInstance().getClassLoader());
                }
            } catch (Throwable th) {
            }
        }
        return IreaderApplication.getInstance().getClassLoader();
    }

    @Override
    public Context getApplicationContext() {
        return IreaderApplication.getInstance();
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    /**
     * Before starting, ActionManager broadcasts an intent with action startActivity carrying the
     * original extras and a hasComponent flag.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Intent intentReceiver = new Intent();
        intentReceiver.putExtras(intent);
        intentReceiver.putExtra("hasComponent", intent.getComponent() != null);
        intentReceiver.setAction("startActivity");
        ActionManager.sendBroadcast(intentReceiver);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * startService, stopService and bindService all pass the intent through
     * ServiceIntentRedirector.redirect first.
     */
    @Override
    public ComponentName startService(Intent service) {
        return super.startService(ServiceIntentRedirector.redirect(this, service));
    }

    @Override
    public boolean stopService(Intent service) {
        return super.stopService(ServiceIntentRedirector.redirect(this, service));
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(ServiceIntentRedirector.redirect(this, service), conn, flags);
    }

    final void downloadFont() {
        if (FontManager.areFontsDownloaded()) {
            return;
        }
        FileListLoader fontLoader = new FileListLoader(null);
        fontLoader.loadList(10);
    }

    private void refreshFlags() {
        int flags = userGuideFlags;
        int pending = pendingFlags;
        int pendingAgain = pendingFlags;
    }

    /**
     * Compares the saved version with Device.APP_UPDATE_VERSION, restoring it from LocalDbBackup
     * slot 2 when the preference is empty; the result is always ActivityBookShelf.
     */
    Class<?> handleUserGuide() {
        boolean hasShowGuide;
        String lastVersion = SPHelper.getInstance().getString("iReader_version", "");
        if (StringUtil.isEmpty(lastVersion) && LocalDbBackup.isBackedUp(2)) {
            lastVersion = LocalDbBackup.restore(2);
            if (!StringUtil.isEmpty(lastVersion)) {
                SPHelper.getInstance().setString("iReader_version", lastVersion);
            }
        }
        if (lastVersion == null || lastVersion.equals(Device.APP_UPDATE_VERSION)) {
            hasShowGuide = true;
        } else {
            hasShowGuide = false;
        }
        LOG.I("WelcomeActivity", "handleUserGuide hasShowGuide:" + hasShowGuide);
        // A jump intent on a new version only stores the version; otherwise the recover state is
        // set, the version is stored and backed up, and the guide starts, the online branch
        // passing the just-stored version and clearing KEY_INSTALL_CUR_VERSION.
        if (!hasShowGuide && ShelfJumpHelper.isJumpIntent(launchIntent)) {
            LOG.I("WelcomeActivity", "handleUserGuide BSUtil.isFromPushOrUri");
            SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
            LocalDbBackup.backUp(2, Device.APP_UPDATE_VERSION);
        } else if (!hasShowGuide) {
            StateRecover.setRecoverState(1);
            if (!Account.getInstance().isOnline()) {
                SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
                LocalDbBackup.backUp(2, Device.APP_UPDATE_VERSION);
                GuideHelper.startGuide();
            } else {
                SPHelper.getInstance().setString("iReader_version", Device.APP_UPDATE_VERSION);
                LocalDbBackup.backUp(2, Device.APP_UPDATE_VERSION);
                GuideHelper.startGuideWithVersion(SPHelper.getInstance().getString("iReader_version", ""));
                SPHelperTemp.getInstance().setBoolean("KEY_INSTALL_CUR_VERSION", false);
            }
        }
        Class<?> result = ActivityBookShelf.class;
        LOG.I("WelcomeActivity", "handleUserGuide result:" + result);
        return result;
    }
}
