/*
 * Common base activity that routes lifecycle, key, touch, back, result and configuration events to
 * a CoverFragmentManager of stacked fragments, letting the top fragment answer first and falling
 * back to the platform. It keeps process-wide state in static APP fields up to date: the current
 * activity, the last lifecycle timestamp, multi-window and orientation flags, and the app-lock
 * timer driven by moving to the foreground or background. Resources, theme, class loader,
 * application context and layout inflater are forced onto the application's own instances, partly
 * through reflection, and activity and service starts go through the plugin routers first. Dialog
 * helpers are created lazily and posted to the UI thread, and after creation a full-window night
 * shadow layer is laid over the decor view when the page allows it.
 */
package com.torbedor.iReader.app.ui;

import download3.DownloadOrderManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.vellelor.iReader.ui.activity.ActivityChecker;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Plug.ILifeCycle;
import com.torbedor.iReader.View.box.NightShadowFrameLayout;
import com.torbedor.iReader.View.box.listener.NightAnimationInterface;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.HandlerMessageHelper;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.theme.base.ThemeFragmentActivity;
import com.torbedor.iReader.toolbar.IToolbar;
import com.torbedor.iReader.toolbar.ToolbarManager;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.tools.StorageUtils;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ProgressDialogHelper;
import com.torbedor.iReader.ui.window.WindowControl;
import com.torbedor.iReader.plugin.service.PluginServiceRouter;
import reader.helper.NightModeHelper;
import statusbar.StatusBarHelper;
import app.startup2.TabConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Subclasses steer behaviour by overriding small hook methods such as isReadingPage,
 * isSupportNight, isSupportTranslucentBar, getContentPaddingTop, beforeOnCreate, onHandleMessage
 * and onCustomMultiWindowChanged, which return neutral defaults or do nothing here.
 */
public abstract class ActivityBase extends ThemeFragmentActivity implements Handler.Callback,
    GlobalObserver.NightChangeObserver, IToolbar, CoverFragmentManager.CoverFragmentManagerDelegate 
{
    private static final String TAG = "ActivityBase";
    /**
     * 120 × 60 × 1000 = 7,200,000 ms, which is two hours; public, and not read anywhere in this
     * class.
     */
    public static final long SHOW_AD_INTERVAL = 120 * 60 * 1000;
    /**
     * 30 × 1000 = 30,000 ms, the threshold that dealWithRefreshReadTime compares against.
     */
    private static final long REFRESH_READ_TIME_INTERVAL = 30 * 1000;
    /**
     * Supplies the fallback handler returned by getHandler when no top fragment has one; its
     * onDestroy is called from this activity's onDestroy.
     */
    private HandlerMessageHelper<ActivityBase> mHandlerMessageHelper = new HandlerMessageHelper<ActivityBase>(this, this,
        this);
    protected WindowControl mControl;
    /**
     * Intent extra key read in onCreate into mIsDisableExitAnim; a missing extra leaves the flag
     * false.
     */
    public final static String DISABLE_EXIT_ANIM = "disable_exit_anim";
    protected boolean mIsDisableExitAnim;

    public Handler mHandler;
    protected AlertDialogController mAlertDialog;
    /**
     * Created at field initialisation, so it exists before onCreate; every lifecycle, input and
     * result callback below forwards to it, and both findViewById and getHandler prefer its top
     * fragment.
     */
    protected CoverFragmentManager mFragmentManager = new CoverFragmentManager(this);
    /**
     * Set from the "startShelef" intent extra; when true, finish opens the bookshelf first and
     * onPostCreate drops translucency and swipe gestures.
     */
    protected boolean isNeedStartBookShelf = false;
    /**
     * Static, so the reflective lookup in onAttachedToWindow happens once per process and the
     * cached Method, which may be null, is shared by all instances.
     */
    private static boolean mDrawDuringAnimatingInited;
    private static Method mSetDrawDuringAnimatingMethod;
    /**
     * True between onStop and the next onStart; onDestroy resets it to false.
     */
    protected boolean mIsStoped;
    public ZYToolbar mToolbar;
    public ListDialogHelper mListDialogHelper;
    protected boolean mSetWriteSetting;
    protected long mStartOpenBookTime;
    ViewGroup mDecorView;

    protected boolean mHasNewIntent = false;
    /**
     * Static timestamp shared by all instances and overwritten with the wall-clock time in
     * onCreate, onResume, onPause and onStop, so it holds the time of the latest such callback of
     * any activity.
     */
    public static long mCurrentTime;
    /**
     * Button handler for the two storage dialogs that alertSdcard can show.
     */
    private IDefaultFooterListener mDefaultFooterListener = new ExitFooterListener(this);

    /**
     * Goes through runOnUiThread, so callers may be on any thread; DialogListenerTask does the
     * work on the UI thread.
     */
    public void setDialogListener(final APP.CancelListener listener, final Object param) {
        runOnUiThread(new DialogListenerTask(this, listener, param));
    }

    /**
     * Creates the shared controller lazily with an AlertDismissListener; if
     * getAlertDialogController ran first, the controller already exists with a
     * DialogDismissListener and that one is kept. Each call replaces the previous listener and
     * param.
     */
    public void setDialogEventListener(IDefaultFooterListener listener, Object param) {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialogController();
            mAlertDialog.setDismissListener(new AlertDismissListener(this));
        }
        mAlertDialog.setParamObj(param);
        mAlertDialog.setListenerResult(listener);
    }

    public void setDialogEventListener(IDefaultFooterListener listener, Object param,
        DialogInterface.OnKeyListener keyListener) {
        // Must run first, because it guarantees mAlertDialog is non-null before the key listener
        // is attached.
        setDialogEventListener(listener, param);
        mAlertDialog.setOnKeyListener(keyListener);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus on any page except the bookshelf closes the welcome screen, provided
        // privacy has been confirmed.
        if (hasFocus && !(this instanceof ActivityBookShelf)) {
            closeWelcomeActivity();
        }
        super.onWindowFocusChanged(hasFocus);
        // On API 24 and later each gain of focus refreshes the global multi-window flags; while
        // APP.isMultiWindowModeInit is still false it also calls the onCustomMultiWindowChanged
        // hook and sets the flag, so later focus changes skip the hook.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            APP.isInMultiWindowMode =  customIsInMultiWindow();
            APP.isInMultiWindowBottom = isInMultiWindowBottom();
            if (!APP.isMultiWindowModeInit) {
                onCustomMultiWindowChanged(customIsInMultiWindow());
                APP.isMultiWindowModeInit = true;
            }
        }
    }

    public void closeWelcomeActivity() {
        // The static welcome activity is finished and its reference dropped only after privacy is
        // confirmed; before that it stays open.
        if (APP.welcomeActivity != null && ActivityChecker.isPrivacyConfirmed()) {
            APP.welcomeActivity.finish();
            APP.welcomeActivity = null;
        }
    }

    /**
     * Never returns null: when no setDialogEventListener call has created the controller yet, it
     * is created here with a DialogDismissListener.
     */
    public AlertDialogController getAlertDialogController() {
        if (mAlertDialog == null) {
            mAlertDialog = new AlertDialogController();
            mAlertDialog.setDismissListener(new DialogDismissListener(this));
        }

        return mAlertDialog;
    }

    @Override
    public void setContentView(int id) {
        super.setContentView(id);
    }

    public Handler getHandler() {
        // Prefers the top cover fragment's handler so posted work reaches the visible fragment;
        // otherwise falls back to the helper's handler, whose messages end up in handleMessage
        // below.
        if (getCoverFragmentManager() != null && getCoverFragmentManager().getTopFragment() != null && getCoverFragmentManager().getTopFragment()
            .getHandler() != null) return getCoverFragmentManager().getTopFragment().getHandler();

        return mHandlerMessageHelper.getHandler();
    }

    public boolean isStoped() {
        return mIsStoped;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Returns false after the hook runs, so the Handler still goes on to its own handleMessage
        // for the message.
        onHandleMessage(msg);
        return false;
    }

    /**
     * Hook for messages that reach handleMessage; empty by default.
     */
    protected void onHandleMessage(Message msg) {

    }

    private ILifeCycle mLifeCycle;

    /**
     * Only a top-level activity with no parent becomes APP's current activity; embedded child
     * activities still get a WindowControl.
     */
    protected void setCurrAcvitity() {
        if (getParent() == null) APP.setCurrActivity(this);
        setWindowControl();
    }

    protected void setWindowControl() {
        // Created once per activity and reused on later resumes.
        if (mControl == null) mControl = new WindowControl(this);
    }

    public WindowControl getWindowControl() {
        return mControl;
    }

    private void clearCurrentActivity() {
        // Clears the global only while it still points at this instance, so a newer activity that
        // already registered itself is left in place.
        if (APP.getCurrActivity() == this) APP.setCurrActivity(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and later, a restore while APP is not initialised and has no current activity
        // relaunches the package's launch activity in a cleared new task, finishes this one
        // through super.finish, which skips the bookshelf logic in finish, and kills the process
        // before any further setup runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (savedInstanceState != null) {
                if (!APP.isInited() && APP.getCurrActivity() == null) {
                    Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        super.finish();
                        Process.killProcess(Process.myPid());
                        return;
                    }
                }
            }
        }
        
        // Reading pages get a black navigation bar on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isReadingPage()) {
                getWindow().setNavigationBarColor(Color.BLACK);
            }
        }

        // A plain Handler on the creating thread's looper, separate from the one getHandler
        // returns.
        mHandler = new Handler();
        setCurrAcvitity();
        // Application data is initialised on a fresh start and on a restore, except when the saved
        // state carries isWelcomeActivity set to true.
        if (savedInstanceState == null || !savedInstanceState.getBoolean("isWelcomeActivity", false)) APP.initAPPData();

        // Paired with the unregister call in onDestroy; changes arrive in onNightChanged.
        GlobalObserver.getInstance().registerNightChangeObserver(this);

        mCurrentTime = System.currentTimeMillis();
        // Runs after the common setup but before the status-bar styling and intent parsing below,
        // so overrides can change values those steps read, such as getContentPaddingTop.
        beforeOnCreate();
        // The status bar is made transparent using the subclass's padding and colour, and the
        // darkness of the status icons follows isDarkStatus.
        if (isTransparentStatusBarAble()) {
            StatusBarHelper.setTransparent(this, getContentPaddingTop(), getStatusBarBgColor());
            StatusBarHelper.setDarkStatus(this, isDarkStatus());
        }
        try {
            // Any failure reading the extra is logged and the flag stays false.
            mIsDisableExitAnim = getIntent().getBooleanExtra(DISABLE_EXIT_ANIM, false);
        } catch (Throwable e) {
            LOG.e(e);
        }

        Bundle savedState = getIntent().getExtras();
        if (savedState != null) {
            try {
                // If reading the extras bundle throws, the activity finishes instead of running on
                // half-read state.
                isNeedStartBookShelf = savedState.getBoolean("startShelef", false);
            } catch (Exception e) {
                finish();
            }
        }

        if (mLifeCycle != null) mLifeCycle.onCreate(this);
        // Only reading pages watch layout changes of the decor view; the observer is kept so that
        // onDestroy can remove the same listener from it.
        if (isReadingPage()) {
            mDecorView = (ViewGroup) getWindow().getDecorView();
            mViewTreeObserver = mDecorView.getViewTreeObserver();
            if (mViewTreeObserver != null) {
                mViewTreeObserver.addOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }
    }

    @Override
    public void addContentView(View view, ViewGroup.LayoutParams params) {
        // Goes through the overridden findViewById, so while a cover fragment is on top the view
        // is added to that fragment's root view, cast to ViewGroup, rather than to the window's
        // content frame.
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        content.addView(view, params);
    }

    /**
     * Same styling as in onCreate, but the status icons are always set dark instead of following
     * isDarkStatus.
     */
    public void resetStatusBar() {
        if (isTransparentStatusBarAble()) {
            StatusBarHelper.setTransparent(this, getContentPaddingTop(), getStatusBarBgColor());
            StatusBarHelper.setDarkStatus(this, true);
        }
    }

    protected int getStatusBarBgColor() {
        return StatusBarHelper.getDefaultBgColor();
    }

    public final boolean isTransparentStatusBarAble() {
        // Needs both the subclass opt-in and a StatusBarHelper.translucentLevel of at least 2;
        // declared final, so subclasses can only steer it through isSupportTranslucentBar.
        return isSupportTranslucentBar() && StatusBarHelper.translucentLevel >= 2;
    }

    ProgressDialogHelper mProgressDialogHelper;

    /**
     * Builds the dialog at most once per helper; onDestroy releases the helper and nulls it, so a
     * later call would build a new one.
     */
    void createProgressDialog() {
        if (mProgressDialogHelper == null) {
            mProgressDialogHelper = new ProgressDialogHelper(this);
            mProgressDialogHelper.buildDialog("", true, null);
        }
    }

    public boolean isDialogProgressShown() {
        // False when the helper has never been created.
        return mProgressDialogHelper != null && mProgressDialogHelper.isDialogProgressShown();
    }

    public APP.ProgressCancelListener getDialogProgressListener() {
        // Returns the helper's listener only when it is an APP.ProgressCancelListener; a plain
        // CancelListener or a missing helper both give null.
        APP.CancelListener listener = mProgressDialogHelper != null ? mProgressDialogHelper.getDialogListener() : null;
        return listener instanceof APP.ProgressCancelListener ? (APP.ProgressCancelListener) listener : null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (getCoverFragmentManager() != null) getCoverFragmentManager().onStart();
        // The lock screen is scheduled when the app is flagged locked, the lock setting is on,
        // APP.isWeixinOpen is false and this page is not itself the lock page; it is posted rather
        // than run, so onStart completes first.
        if (APP.appIsLock && ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock && !APP.isWeixinOpen && !isAppLockPage()) {
            getHandler().post(new AppLockRunnable(this));
        }
        mIsStoped = false;
        // The screen filter service is started with true on start and resume and with false on
        // pause and stop, and only from top-level activities.
        if (getParent() == null) {
            ScreenFilterService.startWithUpdate(this, true);
        }
        // Coming to the foreground cancels any pending app-lock runnable.
        isRunInBackground(true);
        if (mLifeCycle != null) mLifeCycle.onStart(this);
        // Brings APP.isScreenPortrait in line with the requested orientation each time the
        // activity starts.
        updateScreenPortrait();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Application data is initialised again whenever the activity comes back from the stopped
        // state.
        APP.initAPPData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers as the current activity again on every resume, because another activity may
        // have taken the slot while this one was hidden.
        setCurrAcvitity();
        if (getCoverFragmentManager() != null) getCoverFragmentManager().onResume();

        if (getParent() == null) {
            ScreenFilterService.startWithUpdate(this, true);
        }
        PATH.init();
        // Menu bar heights are measured once, on the first resume where IMenu.MENU_HEAD_HEI is
        // still 0.
        initMenuBarHeights();
        isRunInBackground(true);
        checkNessaryPermisson();
        LOG.D("ad2", "onResume this: " + this + " mHasNewIntent: " + mHasNewIntent);
        if (mHasNewIntent) {
            mHasNewIntent = false;
        }

        mCurrentTime = System.currentTimeMillis();
        BaseFragment frg = getCoverFragmentManager().getTopFragment();
        // The re-download prompt appears only while the main tab fragment is on top and TabConfig
        // is enabled; on any other page the pending book is discarded, so it is not prompted
        // later.
        if (frg != null && frg instanceof MainTabFragment && TabConfig.isEnabled()) {
            BookItem bookItem = APP.getReDownloadBookItem();
            if (bookItem != null) {
                // The dialog message is the book's file name without its extension, followed by
                // the tip string.
                String title = FILE.getNameNoPostfix(bookItem.mFile);
                String tip = APP.getString(R.string.re_download_tip);
                APP.showDialog(APP.getString(R.string.re_download), title + tip, new BookDownloadFooterListener(this,
                    bookItem), null);
            }
        } else {
            APP.setReDownloadBookItem(null);
        }

        NightModeHelper.refresh();

        // Redraws the night shadow layer after NightModeHelper.refresh; any error here is ignored.
        try {
            View n = (View) getNightShadowView();
            if (n != null) {
                n.invalidate();
            }
        } catch (Throwable e) {
        }

        if (mLifeCycle != null) {
            mLifeCycle.onResume(this);
        }

        // Runs the layout listener once on every resume, not only on reading pages where it is
        // registered, so the bar state is recomputed without waiting for a layout pass.
        if (mGlobalLayoutListener != null) {
            mGlobalLayoutListener.onGlobalLayout();
        }

    }

    protected void checkNessaryPermisson() {
        // The storage fallback runs only after privacy has been confirmed.
        if (!ActivityChecker.isPrivacyConfirmed()) {
            return;
        }

        StorageUtils.fallbackToSelfStorage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getCoverFragmentManager() != null) getCoverFragmentManager().onPause();
        if (getParent() == null) {
            ScreenFilterService.startWithUpdate(this, false);
        }
        mCurrentTime = System.currentTimeMillis();
        if (mLifeCycle != null) mLifeCycle.onPause(this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (getCoverFragmentManager() != null) getCoverFragmentManager().onStop();
        if (getParent() == null) {
            ScreenFilterService.startWithUpdate(this, false);
        }
        // Moving to the background may schedule the app lock; see isRunInBackground.
        isRunInBackground(false);
        mIsStoped = true;
        mCurrentTime = System.currentTimeMillis();
        if (mLifeCycle != null) mLifeCycle.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (getCoverFragmentManager() != null) getCoverFragmentManager().onDestroy();
        // Reset to false, so a destroyed activity does not report itself as stopped.
        mIsStoped = false;
        if (mProgressDialogHelper != null) {
            mProgressDialogHelper.release();
        }
        mProgressDialogHelper = null;
        mHandlerMessageHelper.onDestroy();
        GlobalObserver.getInstance().unRegisterNightChangeObserver(this);
        clearCurrentActivity();

        if (mLifeCycle != null) mLifeCycle.onDestory(this);

        // The listener was only added on reading pages; removing it from a ViewTreeObserver that
        // is no longer alive would throw, hence the isAlive check.
        if (isReadingPage() && mViewTreeObserver != null && mViewTreeObserver.isAlive()) {
            mViewTreeObserver.removeGlobalOnLayoutListener(mGlobalLayoutListener);
        }
    }

    /**
     * All three overloads post to the UI thread, so they may be called from worker threads.
     */
    public void showProgressDialog(String info) {
        runOnUiThread(new ShowDialogRunnable(this, info));
    }

    public void showProgressDialog(String info, APP.CancelListener listener, Object param) {
        runOnUiThread(new ProgressDialogListenerRunnable(this, listener, param, info));
    }

    public void showProgressDialog(final String info, final APP.CancelListener listener) {
        runOnUiThread(new ProgressDialogRunnable(this, listener, info));
    }

    public void cancelProgressDialog() {
        try {
            // Skipped while the activity is finishing; any exception from the helper is printed
            // and swallowed, and hideProgressDialog follows the same rule.
            if (!isFinishing() && mProgressDialogHelper != null) {
                mProgressDialogHelper.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideProgressDialog() {
        try {
            if (!isFinishing() && mProgressDialogHelper != null) {
                mProgressDialogHelper.hide();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected Object mDialogParam;

    public void setDialogParam(Object param) {
        this.mDialogParam = param;
    }

    /**
     * Turning full screen on adds FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS, and turning it off
     * removes both; other window flags are left untouched.
     */
    public static void setFullScreen(Activity activity, boolean isFull) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        if (isFull) {
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            window.setAttributes(params);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.setAttributes(params);
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Example: with the book opened 12,000 ms ago, 12,000 < 30,000, so APP.mNeedRefreshReadTime
     * becomes false; at 45,000 ms the flag keeps its old value. This method never sets it to true.
     */
    protected void dealWithRefreshReadTime() {
        if ((System.currentTimeMillis() - mStartOpenBookTime) < REFRESH_READ_TIME_INTERVAL) {
            APP.mNeedRefreshReadTime = false;
        }
    }

    public static void hideTitleBar(Activity activity) {
        // Window features must be requested before setContentView, so this has to be called before
        // the layout is set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static void setScreenVertical(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void setScreenHorizontal(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public static void hideSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    public static void adjustSoftInput(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Returns true when a dialog was shown. A missing SD card is checked first and low free space
     * is reported only when the card is present, so at most one dialog appears.
     */
    public boolean alertSdcard() {
        if (!StorageUtils.isSdCardAvailable()) {
            APP.showDialog_OK_new(getResources().getString(R.string.no_sdcard), getResources().getString(
                R.string.tip_sdcard_error), mDefaultFooterListener, true);
            return true;
        } else if (!StorageUtils.hasEnoughFreeSpace()) {
            APP.showDialog_OK_new(getResources().getString(R.string.no_storage), getResources().getString(
                R.string.storage_not_min_freeSpcae), mDefaultFooterListener,
                true);
            return true;
        }

        return false;
    }

    public boolean isShowDialog() {
        return mAlertDialog != null && mAlertDialog.isShowing();
    }

    /**
     * Dismisses the alert by simulating its negative button, so that button's callback runs too;
     * list dialogs are closed as well.
     */
    public void tryDismissDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.callBackNegativeClick();
        }
        if (mListDialogHelper != null) {
            mListDialogHelper.tryDimissAlertDialog();
        }
    }

    protected void doScreenOrientation() {
        if (ConfigMgr.getInstance().getGeneralConfig().mDisableBookShelfCoverFlow) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Null means the page has no extra bottom views; getTopView follows the same default.
     */
    public ArrayList<View> getBottomView() {
        return null;
    }

    public ArrayList<View> getTopView() {
        return null;
    }

    protected void onGotoSettingWireless() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        startActivity(intent);
        Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void onGotoSettingWifi() {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
        Util.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    protected void onGotoNetSeting() {
        APP.showDialog(APP.getString(R.string.no_net), APP.getString(R.string.tip_net_error_setting),
            R.array.gps_setting_btn_d, new AnimEndRunnable(this), null);
    }

    public void showSystemStatusBar() {
        // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar visible even when FLAG_FULLSCREEN is set;
        // hideSystemStatusBar clears it again.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void hideSystemStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    }

    public void setBrightnessToSystem() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // -1 is WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, which hands brightness back
        // to the system setting.
        lp.screenBrightness = -1f;
        window.setAttributes(lp);
    }

    public void setBrightnessToConfig() {
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();

        float brightness = ConfigMgr.getInstance().getReadConfig().mBrightness;

        // auto
        if (ConfigMgr.getInstance().getReadConfig().mEnableAutoBrightness) lp.screenBrightness = -1f;
        else {
            // The configured brightness is scaled by the system brightness fraction, with a floor
            // of 0.03 so the screen never goes fully dark: 0.5 × 0.04 = 0.02 is raised to 0.03,
            // while 0.5 × 0.8 = 0.4 is kept.
            lp.screenBrightness = brightness * Util.getSystemBrightnessPercent();
            if (lp.screenBrightness < 0.03f) lp.screenBrightness = 0.03f;
        }

        window.setAttributes(lp);
    }

    @SuppressLint("SwitchIntDef")
    public boolean isScreenPortrait() {
        // Only the two landscape values give false; the portrait cases fall through to default, so
        // unspecified, sensor, user and every other orientation count as portrait.
        switch (getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return false;

            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:

            default:
                return true;
        }
    }

    protected boolean isEnableGuesture() {
        return true;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The toolbar is looked up here, after the subclass has set its content view in onCreate.
        initToolbar();
        // Only top-level activities finish the fragment manager setup and apply the subclass's
        // gesture preference.
        if (getParent() == null) {
            mFragmentManager.onPostCreate();
            mFragmentManager.setGuestureEnable(isEnableGuesture());
        }
        // When the activity was launched to return to the bookshelf, its window stops being
        // translucent and swipe gestures are turned off.
        if (isNeedStartBookShelf) {
            Util.convertActivityFromTranslucent(this);
            setGuestureEnable(false);
        }
        // The shadow layer is used only by top-level, night-capable, non-reading, non-floating
        // windows; it is added as the last child of the decor view so it draws over all content,
        // and the fragment manager gets the same view.
        mEnableNightShadow = getParent() == null && isSupportNight() && !isReadingPage() && !getWindow().isFloating();
        if (mEnableNightShadow) {
            ViewGroup vp = (ViewGroup) getWindow().getDecorView();
            mNightShadowView = new NightShadowFrameLayout(getApplicationContext());
            FrameLayout.LayoutParams dslp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
            vp.addView((View) mNightShadowView, dslp);
            mFragmentManager.setNightView((View) mNightShadowView);
        }
    }

    /**
     * Null unless the night shadow is enabled; onPostCreate creates it, and onNightChanged creates
     * it if it is still missing.
     */
    private NightAnimationInterface mNightShadowView;
    private boolean mEnableNightShadow;

    public NightAnimationInterface getNightShadowView() {
        return mNightShadowView;
    }

    @Override
    public View findViewById(int id) {
        // Requests for the content frame return the top cover fragment's root view when one
        // exists, so content lookups land on the visible fragment.
        if (id == android.R.id.content && getCoverFragmentManager() != null && getCoverFragmentManager().getTopFragment() != null)
            return getCoverFragmentManager().getTopFragment().getView();
        if (getParent() != null) return super.findViewById(id);
        return super.findViewById(id);
    }

    private ViewTreeObserver mViewTreeObserver;

    /**
     * Default false; reading pages override it to get the black navigation bar and the layout
     * listener, and to skip the night shadow.
     */
    public boolean isReadingPage() {
        return false;
    }

    public void setGuestureEnable(boolean enable) {
        mFragmentManager.setGuestureEnable(enable);
    }

    public void isRunInBackground(boolean foreground) {
        // Acts only when app lock is enabled and the app is not already locked. Moving to the
        // foreground removes the pending lock runnable; moving to the background adds it only when
        // Util.isAppOnForeground reports false.
        if (ConfigMgr.getInstance().getGeneralConfig().mEnableAppLock && !APP.appIsLock) {
            if (foreground) APP.removeAppLockRunnable();
            else {
                if (!Util.isAppOnForeground()) {
                    APP.addAppLockRunnable();
                }
            }
        }
    }

    /**
     * The lock page overrides this to true so onStart does not post the lock screen over itself.
     */
    protected boolean isAppLockPage() {
        return false;
    }

    protected void onGlobalLayoutChanged(View v) {
    }

    protected boolean isSupportTranslucentBar() {
        return true;
    }

    public int getContentPaddingTop() {
        return 0;
    }

    protected void beforeOnCreate() {
    }

    protected boolean isSupportNight() {
        return true;
    }

    public void finishWithoutAnimation() {
        // Calls the superclass finish directly, so this class's bookshelf relaunch and
        // SearchActivity transition are skipped, and then asks for no transition animation.
        super.finish();
        Util.overridePendingTransition(this, 0, 0);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Before the base context is attached, reflection points its mOuterContext at this
        // activity and replaces mResources on it and on this activity with the application's
        // Resources; mMyResources records that instance for getTheme.
        Util.setField(newBase, "mOuterContext", this);
        Util.setFieldAllClass(newBase, "mResources", IreaderApplication.getInstance().getResources());
        Util.setFieldAllClass(this, "mResources", IreaderApplication.getInstance().getResources());
        mMyResources = IreaderApplication.getInstance().getResources();
        super.attachBaseContext(newBase);
    }

    /**
     * The application Resources instance last swapped in; getTheme compares against it to notice a
     * change.
     */
    public Resources mMyResources = null;

    @Override
    public Resources getResources() {
        // Always returns the application's Resources; when the inherited getter yields another
        // instance, the application's instance is written into the mResources fields of both the
        // base context and this activity.
        Resources resources = null;
        resources = IreaderApplication.getInstance().getResources();
        if (super.getResources() != resources) {
            Util.setFieldAllClass(getBaseContext(), "mResources", resources);
            Util.setFieldAllClass(this, "mResources", resources);
        }

        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        // When the application's Resources instance differs from the one last seen, reflection
        // swaps it into the base context and this activity and clears both cached mTheme fields,
        // so super.getTheme builds a fresh theme from the new resources. Synchronized so
        // concurrent callers cannot interleave the swap.
        synchronized (this) {
            Resources r = IreaderApplication.getInstance().getResources();
            if (r != null && mMyResources != r) {
                mMyResources = r;
                Util.setFieldAllClass(getBaseContext(), "mResources", mMyResources);
                Util.setFieldAllClass(getBaseContext(), "mTheme", null);
                Util.setFieldAllClass(this, "mResources", mMyResources);
                Util.setField(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    /**
     * Hands out the layout inflater with its context pointed at this activity.
     */
    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            LayoutInflater i = (LayoutInflater) super.getSystemService(name);
            i.cloneInContext(this);
            Util.setField(i, "mContext", this);
            return i;
        }
        return super.getSystemService(name);
    }

    @Override
    public Context getApplicationContext() {
        // Returns the application singleton in place of whatever the base context would return.
        return IreaderApplication.getInstance();
    }

    private boolean mClassLoaderFieldResolved = false;
    private Field mClassLoaderField = null;

    @Override
    public ClassLoader getClassLoader() {
        // The mClassLoader field is looked up only once per instance; a null lookup is cached as
        // well, and then only the return value below applies.
        if(!mClassLoaderFieldResolved){
            mClassLoaderField = Util.getFieldInClass(getBaseContext().getClass(), "mClassLoader");
            mClassLoaderFieldResolved = true;
        }

        if (mClassLoaderField != null) {
            try {
                Object cl = mClassLoaderField.get(getBaseContext());
                // A base context class loader that differs from the application's is overwritten,
                // and reflection failures are ignored; the application's class loader is returned
                // in every case.
                if (cl != null && cl != IreaderApplication.getInstance().getClassLoader()) {
                    mClassLoaderField.set(getBaseContext(), IreaderApplication.getInstance().getClassLoader());
                }
            } catch (Throwable e) {
            }
        }
        return IreaderApplication.getInstance().getClassLoader();
    }

    protected void showSystemSettingConfimAlert() {
        // Reports a BEvent carrying a pos parameter before the intent is built.
        ArrayMap<String, String> param = new ArrayMap<String, String>();
        param.put("pos", "8");
        BEvent.event("usPe_popup", param);

        Intent intent = null;
        ResolveInfo info = null;
        try {
            intent = new Intent();
            // The manage-write-settings action exists only from API 23, so on older versions the
            // intent carries just the package URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            }

            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            PackageManager manager = getPackageManager();
            info = manager.resolveActivity(intent, 0);
        } catch (Throwable e) {
            if (e != null) e.printStackTrace();
            return;
        }

        // The dialog is shown only when some activity resolves for the intent; an exception while
        // resolving returns without showing anything.
        if (info == null) return;
        APP.showDialog(getString(R.string.zz_tip_msg_permission_write_setting), APP.getString(
            R.string.zz_tip_msg_permission_request_write_setting), R.array.alert_btn_setting_permission,
            new FooterClickListener(this), null);
    }

    @Override
    public CoverFragmentManager getCoverFragmentManager() {
        return mFragmentManager;
    }

    @Override
    public void onNightChanged() {
        // Creates the shadow layer on a night change if onPostCreate enabled it but none exists
        // yet; after that, the navigation bar colour is adjusted on every change.
        if (mEnableNightShadow && mNightShadowView == null) {
            ViewGroup vp = (ViewGroup) getWindow().getDecorView();
            mNightShadowView = new NightShadowFrameLayout(getApplicationContext());
            FrameLayout.LayoutParams dslp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            vp.addView((View) mNightShadowView, dslp);
            if (mFragmentManager != null) {
                mFragmentManager.setNightView((View) mNightShadowView);
            }
        }
        if (mEnableNightShadow && mNightShadowView != null) {
            SystemBarUtil.adjustNavigationBarColorForDayOrNightMode((NightShadowFrameLayout) mNightShadowView);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Cover fragments see each key event first; if they consume it, the short-circuit skips
        // the activity's own dispatch. onKeyDown, onKeyUp and dispatchTouchEvent follow the same
        // rule.
        boolean ret = false;
        if (getCoverFragmentManager() != null) ret = getCoverFragmentManager().dispatchKeyEvent(event);

        return ret || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (getCoverFragmentManager() != null) ret = getCoverFragmentManager().onKeyDown(keyCode, event);

        return ret || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean ret = false;
        if (getCoverFragmentManager() != null) ret = getCoverFragmentManager().onKeyUp(keyCode, event);
        return ret || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        if (getCoverFragmentManager() != null) ret = getCoverFragmentManager().dispatchTouchEvent(ev);
        return ret || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // A back press consumed by the fragment stack stops here; exceptions from the platform's
        // handling are printed instead of crashing the app.
        if (getCoverFragmentManager() != null && getCoverFragmentManager().onBackPress()) return;
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Registers as the current activity again before anything else, since a result is
        // delivered as this activity returns to the front.
        setCurrAcvitity();
        // Request code 4096 with RESULT_OK flushes the pending download order, except in the TXT
        // book browser.
        if (requestCode == 4096 && resultCode == Activity.RESULT_OK && !(this instanceof Activity_BookBrowser_TXT)) {
            DownloadOrderManager.getInstance().flushPendingOrder();
        }
        // Fragments receive the result before the superclass delivers it.
        if (getCoverFragmentManager() != null) {
            getCoverFragmentManager().onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onToolMenuItemClick(MenuItem item) {
        return false;
    }

    @Override
    public void assembleToolbar() {
    }

    @Override
    public void onNavigationClick(View view) {
        // The toolbar's navigation button finishes the activity through this class's finish, so
        // the bookshelf relaunch still applies.
        finish();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // From API 19 on, setDrawDuringWindowsAnimating is looked up on the decor view's parent
        // class once per process and invoked with true on each attach; a missing method or a
        // failing call is ignored.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!mDrawDuringAnimatingInited) {
                mSetDrawDuringAnimatingMethod = Util.getMethod(getWindow().getDecorView().getParent().getClass(),
                        "setDrawDuringWindowsAnimating", boolean.class);
                mDrawDuringAnimatingInited = true;
            }

            if (null != mSetDrawDuringAnimatingMethod) {
                try {
                    mSetDrawDuringAnimatingMethod.invoke(getWindow().getDecorView().getParent(), true);
                } catch (Throwable e) {
                }
            }
        }
    }

    protected boolean isSupportStartShowAd() {
        return true;
    }

    @Override
    public void startActivity(Intent intent) {
        try {
            attachEventPageUrl(intent);
            if (intent.getComponent() != null && intent.getBooleanExtra("BUNDLE_KEY_SKIP_START_ACTIVITY", false)) {
                super.startActivity(intent);
                return;
            }
            if (intent != null && intent.getComponent() != null && PluginRouter.openUrl(this, PluginRouter.buildClassUrlFromName(intent.getComponent().getClassName()), intent.getExtras(), -1, false)) {
            } else {
                super.startActivity(intent);
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            attachEventPageUrl(intent);
            if (intent.getComponent() != null && intent.getBooleanExtra("BUNDLE_KEY_SKIP_START_ACTIVITY", false)) {
                super.startActivityForResult(intent, requestCode);
                return;
            }
            if (intent != null && intent.getComponent() != null && PluginRouter.openUrl(this, PluginRouter.buildClassUrlFromName(intent.getComponent().getClassName()), intent.getExtras(), requestCode, false)) {
            } else {
                super.startActivityForResult(intent, requestCode);
            }
        } catch (Throwable e) {
            LOG.e(e);
        }
    }

    private void attachEventPageUrl(Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        // Nothing is added when no fragment is on top.
        BaseFragment bf = getCoverFragmentManager().getTopFragment();
        if (bf != null) {
            intent.putExtra("eventPrePageUrl", bf.getEventPageUrl());
        }
    }

    @Override
    public void finish() {
        // When the activity was opened to return to the bookshelf, the bookshelf is started before
        // this activity finishes and the flag is cleared.
        if (isNeedStartBookShelf) {
            startActivity(new Intent(this, ActivityBookShelf.class));
            isNeedStartBookShelf = false;
        }

        super.finish();
        if (isNeedStartBookShelf) {
            Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        }

        String className = getClass().getSimpleName();
        // Instances whose simple class name is SearchActivity ask for the push-right transition
        // when they finish.
        if (className.equals("SearchActivity")) {
            Util.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    /**
     * Added to the decor view only on reading pages, but onResume also calls it directly on every
     * page.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener = new BarsLayoutListener(this);

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        LOG.I("ActivityBase", "onMultiWindowModeChanged isInMultiWindowMode:" + isInMultiWindowMode);
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        if(isInMultiWindowMode)
            APP.showToast(R.string.may_not_work_in_split_window);
        APP.isInMultiWindowMode = isInMultiWindowMode;
        APP.isInMultiWindowBottom = isInMultiWindowBottom();
        onCustomMultiWindowChanged(isInMultiWindowMode);
        getCoverFragmentManager().onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Called from onMultiWindowModeChanged, and once from onWindowFocusChanged while
     * APP.isMultiWindowModeInit is false; empty by default.
     */
    public void onCustomMultiWindowChanged(boolean isInMultiWindowMode) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LOG.I("ActivityBase", "onConfigurationChanged");
        if (getCoverFragmentManager() != null) {
            // The top fragment sees the new configuration before the superclass handles it.
            BaseFragment frg = getCoverFragmentManager().getTopFragment();
            if (frg != null) {
                frg.onConfigurationChanged(newConfig);
            }
        }
        super.onConfigurationChanged(newConfig);
        // The multi-window check is deferred by 200 ms through MultiWindowTask.
        getHandler().postDelayed(new MultiWindowTask(this), 200);
        // Open dialogs are dismissed while in multi-window mode.
        if (APP.isInMultiWindowMode) {
            tryDismissDialog();
        }
        // Only landscape and portrait update APP.isScreenPortrait; square or undefined
        // orientations leave it unchanged.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                APP.isScreenPortrait = false;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                APP.isScreenPortrait = true;
                break;
        }
    }

    public boolean isInMultiWindowBottom() {
        boolean isInMultiWindowBottom = false;
        // In multi-window mode, a decor view whose top edge lies below the status bar height
        // counts as the lower window: with a 72 px status bar, a top of 1200 gives true and a top
        // of 0 gives false. Outside multi-window mode the answer is false.
        if (APP.isInMultiWindowMode) {
            int[] mRootLocation = new int[2];
            getWindow().getDecorView().getLocationOnScreen(mRootLocation);
            LOG.I("isInMultiWindowBottom", "isInMultiWindowBottom location[1]:" + mRootLocation[1] + " getStatusBarHeight:" + Util.getStatusBarHeight());
            if (mRootLocation[1] > Util.getStatusBarHeight()) {
                isInMultiWindowBottom = true;
            }
        }

        return isInMultiWindowBottom;
    }

    public boolean isInMultiWindow() {
        // Multi-window mode does not exist below API 24, so the answer there is false;
        // customIsInMultiWindow gives the same result but also logs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return isInMultiWindowMode();
        }

        return false;
    }

    public boolean customIsInMultiWindow() {
        LOG.I("ActivityBase", "customIsInMultiWindow");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LOG.I("ActivityBase", "greater than API 24: " + isInMultiWindowMode());
            return isInMultiWindowMode();
        }

        return false;
    }

    public boolean isEnableImmersive() {
        // Immersive mode is off in multi-window mode, whatever the reading setting says.
        return !APP.isInMultiWindowMode && ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    protected boolean isThemeToolbar() {
        return true;
    }

    protected void initToolbar() {
        ToolbarManager manager = new ToolbarManager();
        // When no toolbar is found, the immersive and theme handling below is skipped.
        mToolbar = manager.findToolbar(this, this);
        if (mToolbar == null) return;
        // The toolbar's immersion follows the same rule as the transparent status bar.
        manager.applyImmersive(isTransparentStatusBarAble());

        if (isThemeToolbar()) {
            addThemeView(mToolbar);
        }
    }

    protected boolean isDarkStatus() {
        return ThemeUtil.needAddStatusCover();
    }

    @Override
    public void onThemeChanged(boolean isNight) {
        super.onThemeChanged(isNight);
        // The darkness of the status icons is reapplied after each theme switch.
        StatusBarHelper.setDarkStatus(this, isDarkStatus());
    }

    public boolean phoneHasNav() {
        boolean has = false;
        // Compares where the content view ends with the real display size: in portrait, a content
        // top of 0 and bottom of 2214 on a 2340 px tall display differ, so a navigation bar is
        // assumed; landscape compares the horizontal extent instead. Below API 17 the answer is
        // false, and with no content view DeviceInfor decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
            if (contentView == null) {
                return DeviceInfor.hasNavigationBar(this);
            }
            Display disp = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point outP = new Point();
            disp.getRealSize(outP);

            int[] loc = new int[2];
            contentView.getLocationOnScreen(loc);
            if (isScreenPortrait()) {
                has = loc[1] + contentView.getBottom() != outP.y;
            } else {
                has = loc[0] + contentView.getRight() != outP.x;
            }
        }

        return has;
    }

    private void initMenuBarHeights() {
        try {
            // Both heights are static on IMenu and are computed together once; a failure is
            // printed and leaves them unset, so the next resume tries again.
            if (IMenu.MENU_HEAD_HEI == 0) {
                IMenu.MENU_HEAD_HEI = Util.getStatusBarHeight();
                IMenu.MENU_FOOT_HEI = Util.getBottomStatusHeight(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateScreenPortrait() {
        // Unlike isScreenPortrait, unspecified and other orientations leave APP.isScreenPortrait
        // as it was.
        switch (getRequestedOrientation()) {
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                APP.isScreenPortrait = false;
                break;

            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                APP.isScreenPortrait = true;
                break;

            default:
                break;
        }
    }

    @Override
    public ComponentName startService(Intent service) {
        // A null intent returns null; if starting throws, the caller gets the intent's own
        // component back instead of an exception.
        if (service == null) return null;
        try {
            return super.startService(PluginServiceRouter.resolveIntent(this, service));
        } catch (Exception e) {
            return service.getComponent();
        }
    }

    @Override
    public boolean stopService(Intent service) {
        // Stopping and binding also pass the intent through PluginServiceRouter, so they target
        // the same resolved service as startService.
        return super.stopService(PluginServiceRouter.resolveIntent(this, service));
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(PluginServiceRouter.resolveIntent(this, service), conn, flags);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Every call, whatever animations it asks for, reaches the superclass as 0, 0, so
        // transitions requested through this method are turned off.
        super.overridePendingTransition(0, 0);
    }
}
