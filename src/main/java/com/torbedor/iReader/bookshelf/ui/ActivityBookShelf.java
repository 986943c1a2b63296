/*
 * Hosts the main bookshelf screen. onCreate builds a night-animating frame layout, places a
 * MainTabFragment in it through the cover fragment manager, and records launch counters and
 * version state, while onPostCreate and onNewIntent route launch intents to tabs or pages. A
 * static weak reference keeps one shelf instance open at a time, finishing an older one when a new
 * one is created. Back presses go first to the fragment stack and otherwise to a two-press exit,
 * and each launch through this activity's startActivity overrides first turns the window opaque.
 * Handler access is redirected to the top cover fragment when one exists.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.BroadcastReceiver.HomeKeyEventReceiver;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.Platform.msg.channel.MessageChannel;
import com.torbedor.iReader.View.box.NightAnimateMainTabFrameLayout;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.service.ScreenFilterService;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.ThemeUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.MainTabFragment;
import com.torbedor.iReader.ui.fragment.WebFragment;
import com.torbedor.iReader.ui.fragment.base.CoverFragmentManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.voice.media.PlayNotification;

import java.lang.ref.WeakReference;

import host.ShelfHost;
import app.startup2.ChannelMessageHandler;
import app.startup2.TabConfig;
import download2.ReadStatsReporter;
import statusbar.StatusBarHelper;

/**
 * 新版书架。
 */
public class ActivityBookShelf extends ActivityBase implements ShelfHost {
    boolean isInitialized = false;
    /*** 换肤接口 start **/
    NightAnimateMainTabFrameLayout contentLayout;
    /**
     * 双击两次退出
     **/
    int backPressCount;
    /**
     * Tab container created in initShelfView; showTabAt does nothing while it is null.
     */
    private MainTabFragment mainTabFragment;
    /**
     * Posted 1000 ms after the first back press; removed on the second press and in onPause.
     */
    private Runnable exitRunnable = new ResetCounterRunnable(this);
    private View statusBarView;

    /**
     * Set to true in onCreate, before the isExit check.
     */
    public static boolean isShelfStarted = false;

    /**
     * Held weakly so a finished shelf can still be collected; onCreate replaces it, and onDestroy
     * clears it only if it still points to this instance.
     */
    private static WeakReference<ActivityBase> currentShelfRef;

    @Override
    public Handler getHandler() {
        // Messages and runnables posted through getHandler go to the top cover fragment's handler
        // when there is one, so the returned handler can differ between calls as fragments change.
        if (getCoverFragmentManager() != null && getCoverFragmentManager().getTopFragment() != null) {
            return getCoverFragmentManager().getTopFragment().getHandler();
        }
        return super.getHandler();
    }

    /**
     * Registered in initProgressDialog and unregistered in initMenuBarHeights, which are called
     * from onCreate and onDestroy.
     */
    private BroadcastReceiver homeKeyReceiver = new HomeKeyEventReceiver();

    @Override
    public boolean handleMessage(Message msg) {
        boolean result = false;
        switch (msg.what) {
            case MSG.MSG_GOTO_NIGHT:
                // msg.obj must be a Boolean; a null value would throw on unboxing.
                boolean night = (Boolean) msg.obj;
                getNightShadowView().startNightAnim(night);
                result = true;
                break;
        }
        if (result) {
            return result;
        } else {
            // Every message other than MSG_GOTO_NIGHT falls through to the base activity.
            return super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOG.E("LOG", "onActivityCreate " + this);
        LOG.time("ActivityBookshelf onCreate");
        super.onCreate(savedInstanceState);

        // Launches that come from ActivityWeb are switched to opaque right away.
        if (getIntent().getBooleanExtra("fromActivityWeb", false)) {
            convertFromTranslucent();
        }

        isShelfStarted = true;
        LOG.time("ActivityBookshelf NightAnimateMainTabFrameLayout1");
        contentLayout = new NightAnimateMainTabFrameLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LOG.time("ActivityBookshelf NightAnimateMainTabFrameLayout2");
        setContentView(contentLayout);
        LOG.time("ActivityBookshelf setContentView");

        contentLayout.setOnCompleteDrawListener(new ShelfDrawListener(this));

        APP.isStartBookShelf = true;

        Intent intent = getIntent();
        BEvent.event("open" , Account.getInstance().getAuthQuery() + "&" + Device.getUrl());

        // An exit request finishes the activity and posts the process kill, returning before
        // initShelfView and the receiver registration run.
        if (intent != null && intent.getExtras() != null && intent.getExtras().getBoolean("isExit")) {
            finish();
            getHandler().post(new KillProcessRunnable(this));
            return;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initShelfView();

        updateScreenPortrait();
        // Any earlier shelf instance still referenced is finished, so only the newest one stays
        // open.
        if (currentShelfRef != null && currentShelfRef.get() != null &&
                currentShelfRef.get() != this) {
            currentShelfRef.get().finish();
        }
        currentShelfRef = new WeakReference<ActivityBase>(this);
        initProgressDialog();
        LOG.time("ActivityBookshelf onCreate end");

        ActivityWeb.finishCurrent();

    }

    // 注册 Home 键广播
    private void initProgressDialog() {
        try {
            IntentFilter homeKeyFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            registerReceiver(homeKeyReceiver, homeKeyFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 取消注册 Home 键广播
    private void initMenuBarHeights() {
        try {
            // unregisterReceiver throws when the receiver was never registered, as after the early
            // isExit return in onCreate, so the failure is caught and printed.
            unregisterReceiver(homeKeyReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onThemeChanged(boolean night) {
        super.onThemeChanged(night);
        // Re-applies the status bar background after a theme switch; updateStatusBar returns
        // without change while statusBarView is null.
        updateStatusBar(TabConfig.DEFAULT_TAB);
    }

    public void updateStatusBar(int pos) {
        if (statusBarView == null) return;
        statusBarView.setBackgroundDrawable(ThemeUtil.getStatusBarBackground());
    }

    /*****************
     * 换肤接口 end
     **********************************************************************/

    /*****************
     * Activity 生命周期管理 start ./
     **********************************************************************/

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // A non-null state means the activity is being recreated, so the launch intent and the
        // clipboard jump are not handled again.
        if (savedInstanceState == null) {
            // The clipboard jump takes precedence; the intent is dispatched only when the jump
            // returns false.
            if (!ShelfJumpHelper.jumpFromClipboard(this))
                ShelfJumpHelper.dispatchIntent(this, getIntent());

            SPHelper.getInstance().setBoolean("HAS_STARTED_APP", true);
        }

        // A logged-in account without a phone number is logged out on every post-create, not only
        // on fresh starts.
        if(PluginRely.isLoginSuccess() && StringUtil.isEmpty(Account.getInstance().getUserPhone()))
            // 如果用户为空，需要强行登出账号
            Account.getInstance().logout();
    }

    /**
     * Sends one "Y" or "N" state through MessageChannel, or none, and then commits.
     */
    private void checkVersionTasks() {
        String sVersionCached = SPHelper.getInstance().getString("iReader_version_task_use", "");
        if (!sVersionCached.equals(Device.APP_UPDATE_VERSION)) {
            SPHelper.getInstance().setString("iReader_version_task_use", Device.APP_UPDATE_VERSION) ;
        }
        // True when the stored iReader_version equals Device.APP_UPDATE_VERSION.
        boolean isFirstEnterApp = SPHelper.getInstance().getString("iReader_version", "").equals(Device.APP_UPDATE_VERSION);
        int oldUsrAndFirstShow = SPHelperTemp.getInstance().getInt("oldUsrAndFirstShow", 0);
        // Keeps the two low bits, so 7 gives 3 and 2 gives 2; with both bits set, "N" is sent and
        // the rest of the method is skipped.
        int oldUsrAndFirstShowCheck = oldUsrAndFirstShow & 3;
        if (oldUsrAndFirstShowCheck == 3) {
            MessageChannel.getInstance().sendState(getApplicationContext(), new ChannelMessageHandler(), "N");
            MessageChannel.getInstance().commit();
            return;
        }
        // On a version mismatch, an online account stores 1 and sends "Y"; otherwise "N" is sent.
        if (!isFirstEnterApp) {
            if (Account.getInstance().isOnline()) {
                SPHelperTemp.getInstance().setInt("oldUsrAndFirstShow", 1);
                MessageChannel.getInstance().sendState(getApplicationContext(), new ChannelMessageHandler(), "Y");
            } else {
                MessageChannel.getInstance().sendState(getApplicationContext(), new ChannelMessageHandler(), "N");
            }
        } else {
            // With matching versions, a value of 0 or any value with the low bit set sends "N"; a
            // value of 2 sends nothing, though commit still runs.
            if (oldUsrAndFirstShow == 0) {
                MessageChannel.getInstance().sendState(getApplicationContext(), new ChannelMessageHandler(), "N");
            } else if (oldUsrAndFirstShowCheck == 3) {
                MessageChannel.getInstance().sendState(getApplicationContext(), new ChannelMessageHandler(), "N");
            } else if ((oldUsrAndFirstShow & 1) == 1) {
                MessageChannel.getInstance().sendState(getApplicationContext(), new ChannelMessageHandler(), "N");
            }
        }
        MessageChannel.getInstance().commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen filter service is started on each resume while eye protection is on in the
        // read config.
        if(ConfigMgr.getInstance().getReadConfig().mProtectEyes)
            ScreenFilterService.start(this);
        alertSdcard();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Each resume posts another ShelfStartupRunnable on mHandler, 800 ms later.
        mHandler.postDelayed(new ShelfStartupRunnable(this), 800);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the shelf also makes the window opaque.
        convertFromTranslucent();
        backPressCount = 0;//退出的时候也要置零，不然重新进入app计数为1，再按一次直接退出了
        getHandler().removeCallbacks(exitRunnable);//离开页面后清除exitRunnable
    }

    @Override
    protected void onDestroy() {
        // The receiver is released before the base class's onDestroy runs.
        initMenuBarHeights();//取消注册Home键广播
        PlayNotification.getInstance().clearNotification();
        super.onDestroy();
        // Cleared only when it still refers to this instance, so a newer shelf created before this
        // one was destroyed keeps its reference.
        if (currentShelfRef != null && currentShelfRef.get() == this) {
            currentShelfRef = null;
        }
    }

    /*****************
     * Activity 生命周期管理 end ./
     **********************************************************************/
    // 初始化视图
    private void initShelfView() {
        LOG.time("ActivityBookshelf initView");
        mainTabFragment = new MainTabFragment();
        // The fragment is placed inside contentLayout, which onCreate has already set as the
        // content view.
        getCoverFragmentManager().startFragment(mainTabFragment, contentLayout);//将MainTabFragment渲染上
        //APP_RUN_TIMES 如果是第一次进入时是 0 ，保存为1，第二次进来保存成2
        int appRunTimes = SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0);
        // The counter goes from 0 to 1 to 2 over the first runs and is left at 2 afterwards.
        if (appRunTimes == 1) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 2);
        } else if (appRunTimes == 0) {
            SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, 1);
        }
        checkVersionTasks();
    }

    /**
     * 可通过导航栏跳转，单有页面跳转时使用
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one.
        setIntent(intent);

        mHasNewIntent = true ;
        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // isOnline opens a WebFragment built from the same extras.
            if (extras.getBoolean("isOnline", false)) {
                getCoverFragmentManager().startFragment(WebFragment.newInstance(extras));
            }
            // 收到退出请求时关闭书架
            if (extras.getBoolean("isExit")) {
                // Unlike in onCreate, the exit path does not return, so the rest of this method
                // still runs on the finishing activity.
                finish();
                getHandler().post(new KillProcessOnExitRunnable(this));
            }
        }
        StatusBarHelper.apply(this, true);
        closeWelcomeActivity();
        APP.setCurrActivity(this);

        // 跳转到相应的页面
        ShelfJumpHelper.dispatchIntent(this, intent);

        if (intent != null && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            // navPosition defaults to -1, which skips tab switching; a position of 0 or more first
            // calls clearTop on the cover fragment manager.
            int position = extras.getInt("navPosition", -1);
            if (position > -1) {
                getCoverFragmentManager().clearTop();
                // More than one key means there are extras besides navPosition, so the whole
                // bundle is forwarded: {navPosition=2} calls showTab(2), while {navPosition=2,
                // other=x} calls showTabAt(2, extras).
                if (extras.size() > 1)
                    showTabAt(position, extras);
                else
                    showTab(position);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A key event consumed by mControl stops here and never reaches the base dispatch.
        if (mControl != null && mControl.dispathKey(event))
            return true;

        return super.dispatchKeyEvent(event);
    }

    /**
     * 双击返回键退出应用。
     */
    private void handleBackExit() {
        //第一次按下时提示，1秒内再按一次则退出应用

        backPressCount++;
        // The first press shows a toast and arms exitRunnable; any later press before the counter
        // returns to zero takes the exit path.
        if (backPressCount == 1) {
            APP.showToast(R.string.app_exist);//提醒用户再次点击退出
            getHandler().postDelayed(exitRunnable, 1000);
        } else {
            getHandler().removeCallbacks(exitRunnable);//退出app之后直接清除exitRunnable
            APP.onAppExit();
            CityWindowManager.getInstance().setOnEventListener(null);
            CityWindowManager.getInstance().setOnTextInputListener(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public CoverFragmentManager getCoverFragmentManager() {
        return mFragmentManager;
    }

    @Override
    public void onBackPressed() {
        // Flags are saved on every back press, before the fragment stack decides whether to
        // consume it.
        ReadStatsReporter.getInstance().saveFlags();
        // The fragment stack gets the press first; only an unconsumed press counts toward exit.
        if (getCoverFragmentManager() != null && getCoverFragmentManager().onBackPress()) {//返回事件已由fragment处理

        } else {
            handleBackExit();//双击后退出应用
        }
    }

    @Override
    public void onNightChanged() {
        super.onNightChanged();

        StatusBarHelper.apply(this, true);

        try {
            // Failures while casting or invalidating the shadow view are ignored, so the night
            // switch still completes.
            View view = (View) getNightShadowView();
            if (view != null) {
                view.invalidate();
            }
        } catch (Throwable t) {
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public ViewGroup getContainer() {
        return contentLayout;
    }

    @Override
    public void startActivity(Intent intent) {
        // Each launch through this override first calls convertFromTranslucent.
        convertFromTranslucent();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        convertFromTranslucent();
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 将当前activity由透明转为不透明
     */
    public void convertFromTranslucent() {
        Util.convertActivityFromTranslucent(this);
    }

    private void updateScreenPortrait() {
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    public void showTab(int position) {
        showTabAt(position, null);
    }

    public void showTabAt(int position, Bundle bundle) {
        // Positions outside the configured tabs are ignored; with 4 tabs, only 0 to 3 are
        // accepted.
        if (position < 0 || position >= TabConfig.getTabs().size())
            return;

        if (mainTabFragment != null) {
            mainTabFragment.selectTab(position);
            // The bundle is sent to the tab container's handler after the tab is selected.
            if (bundle != null) {
                Message msg = Message.obtain();
                msg.what = MSG.MSG_BOTTOM_TAB_FRAGMENT_CHANGE_POSITION;
                msg.obj = bundle;
                mainTabFragment.getHandler().sendMessage(msg);
            }
        }
    }

    @Override
    protected void setCurrAcvitity() {
        // After the base class records the current activity, PluginRely keeps a weak reference to
        // the first live shelf and does not overwrite one that is still alive.
        super.setCurrAcvitity();
        // 把当前对象保存到PluginRely中
        if (PluginRely.sActivityBookshelf == null || PluginRely.sActivityBookshelf.get() == null)
            PluginRely.sActivityBookshelf = new WeakReference<>(this);
    }
}
