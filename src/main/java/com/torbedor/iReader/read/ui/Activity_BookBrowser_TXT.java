/*
 * Hosts the book reader screen. onCreate turns the launch intent's extras into a fragment argument
 * Bundle. If the book file is already on disk, BookBrowserFragment starts at once; otherwise a
 * loading layout stays on top while a resource download runs. Download progress and completion
 * arrive through handleMessage, and the completion message starts the fragment with the stored
 * arguments. Layout, toolbar, focus and menu callbacks go to the top cover fragment when it is a
 * BookBrowserFragment. onDestroy cancels the attached download task or HTTP request and removes
 * the book's download directory when the book is not in the database.
 */
package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.BookUrlBuilder;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.widget.LoadingView;

import java.io.File;
import java.util.ArrayList;

import task.TaskCallback;
import reader.helper.AudioPlaybackController;
import download2.DownloadInfo2;
import download3.ReadOrderManager;
import download3.SerializedEpubTask;

public class Activity_BookBrowser_TXT extends ActivityBase implements Callback {

    /**
     * These keys name both the intent extras read in initView and the entries copied into
     * mFragmentArgs, so the fragment reads its arguments under the same names.
     */
    public static String EXTRA_FILE_PATH = "FilePath";
    public static String EXTRA_CHAP_INDEX = "ChapIndex";
    public static String EXTRA_GOTO_CHAPTER = "gotoChapter";
    public static String EXTRA_ONLINE_READ = "OnlineRead";
    public static String EXTRA_SHELF_HIDE = "ShelfHide";
    public static String EXTRA_FROM_WEB = "FromWeb";
    public static String EXTRA_BOOK_ID = "BookId";
    public static String EXTRA_READ_POSITION = "readPosition";
    public static String EXTRA_NOTE_INFO = "noteInfo";
    public static String EXTRA_IGNORE_POSITION = "ignorePosition";
    public static String EXTRA_DIRECT_OPEN = "directOpen";
    public static String EXTRA_OPEN_SOURCE = "openSource";
    public static String KEY_LAUNCH_FLAG = "launchFlag";
    public static String KEY_LAUNCH_OPTION = "launchOption";
    public static String KEY_CHAPTER = "chapter";
    public static String KEY_EXTRAS = "extras";
    /**
     * Progress is only shown for downloads larger than this; it also keeps totalSize / 100 at 1500
     * or more, so the percent division never divides by zero.
     */
    public static final int PRE_RES_SIZE_THRESHOLD = 150 * 1000;

    private ViewGroup mRootContainer;

    FrameLayout mCoverContainer;

    BookBrowserFragment mBrowserFragment;

    String mFilePath;

    int mBookId;

    View mPreLayout;

    public static boolean sLoadFinished;
    public static boolean sShowLoadError;
    View mLoadingContainer;
    LoadingView mLoadingView;
    TextView mLoadErrorView;
    TextView mDownloadRateView;

    com.torbedor.net.HttpChannel mOnlineRequest;

    SerializedEpubTask mDownloadTask;

    /**
     * Volatile because it is read and set around the HTTP request started in requestPreRes, whose
     * listener runs outside this method.
     */
    volatile boolean mIsRequesting;
    boolean mLoadingDismissed;
    boolean mHasDownloadTask;

    /**
     * Built once in initView and handed to the fragment either right away or when the
     * download-complete message arrives.
     */
    Bundle mFragmentArgs;

    /**
     * Created with the field, so it is ready before initView attaches it to a front download task.
     */
    TaskCallback mDownloadListener = new BookTxtFinishCallback(this);

    @Override
    public boolean handleMessage(Message msg) {
        boolean isHandled = false;
        switch (msg.what) {
            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_RECV: {
                DownloadInfo2 info = (DownloadInfo2) msg.getData().getSerializable("downloadInfo");
                if (info != null) {
                    // Only the preRes.zip belonging to this book updates the bar; messages for
                    // other files are still marked as handled.
                    if (!TextUtils.isEmpty(info.filePath) && info.filePath.endsWith(mBookId + "/preRes.zip")) {
                        if (info.totalSize > PRE_RES_SIZE_THRESHOLD) {
                            // Example: totalSize 300000 gives a step of 3000, so currentSize
                            // 150000 shows 50%; integer division rounds down.
                            int progress = info.currentSize / (info.totalSize / 100);
                            updateDownloadProgress(progress);
                        }
                    }
                }
                isHandled = true;
            }
            break;

        case MSG.MSG_ONLINE_EBK3_DOWNLOAD_TIP: {
            String path = (String) msg.obj;
            // Acts only while mFilePath is set and the finished path lies under this book's
            // serialized directory; clearing mFilePath at the end makes a repeated message do
            // nothing.
            if (!TextUtils.isEmpty(mFilePath) && !TextUtils.isEmpty(path) && path.startsWith(PATH.getSerializedEpubBookDir(mBookId))) {
                //执行打开
                mDownloadTask = null;
                // Arguments must be set before startFragment so the fragment sees the file path,
                // chapter and position from the intent.
                mBrowserFragment.setArguments(mFragmentArgs);
                if (mLoadingView != null) {
                    mLoadingView.setVisibility(View.INVISIBLE);
                }
                if (mDownloadRateView != null) {
                    mDownloadRateView.setVisibility(View.INVISIBLE);
                }
                getCoverFragmentManager().startFragment(mBrowserFragment, mCoverContainer);
                FILE.delete(mFilePath);
                mFilePath = null;
            }
            isHandled = true;
        }
        break;
        }
        // Messages not matched above fall through to the base class handler.
        return isHandled ? isHandled : super.handleMessage(msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Button backlight and fullscreen flags are applied to the window before super.onCreate
        // and before any view is added.
        if (BookBrowserFragment.ButtonBrightnessHelper.isSupported()) {
            final WindowManager.LayoutParams params = getWindow().getAttributes();
            BookBrowserFragment.ButtonBrightnessHelper.setButtonBrightness(params, 0.0F);
            getWindow().setAttributes(params);
        }

        // With the system bar disabled in the reading config, the force-not-fullscreen flag is
        // cleared so FLAG_FULLSCREEN can take effect.
        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        setGuestureEnable(false);
        super.onCreate(savedInstanceState);

        APP.initFont();

        initView();

        APP.mNeedRefreshReadTime = true;
        // Marks when opening began; APP.mNeedRefreshReadTime asks for the reading time to be
        // refreshed.
        mStartOpenBookTime = System.currentTimeMillis();
        AudioPlaybackController.acquire();
    }

    @Override
    public void assembleToolbar() {
        super.assembleToolbar();
        // 在阅读界面， 初始化的toolbar immersive属性为开启状态
        mToolbar.setImmersive(true);
    }

    @Override
    protected boolean isEnableGuesture() {
        return false;
    }

    @Override
    protected boolean isSupportTranslucentBar(){
        return false;
    };

    @Override
    public boolean isReadingPage() {
        return true;
    }

    private void initView() {
        // android.R.id.content is the activity's content frame; both the cover container and the
        // loading layout are added straight into it.
        mRootContainer = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        mCoverContainer = new com.torbedor.iReader.ui.fragment.base.AnimatingFrameLayout(this);
        mBrowserFragment = new BookBrowserFragment();
        mCoverContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Intent intent = getIntent();
        // The book id is read as an int (default -1) but stored in the fragment arguments as a
        // String, and only when it is not -1.
        mBookId = intent.getIntExtra(EXTRA_BOOK_ID, -1);
        String filePath = intent.getStringExtra(EXTRA_FILE_PATH);
        int chapIndex = intent.getIntExtra(EXTRA_CHAP_INDEX, -1);
        boolean onlineRead = intent.getBooleanExtra(EXTRA_ONLINE_READ, false);
        boolean shelf_hide = intent.getBooleanExtra(EXTRA_SHELF_HIDE, false);
        boolean fromWeb = intent.getBooleanExtra(EXTRA_FROM_WEB, false);
        int gotoChapter = intent.getIntExtra(EXTRA_GOTO_CHAPTER, 0);
        String readPosition = intent.getStringExtra(EXTRA_READ_POSITION);
        Bundle noteInfo = intent.getBundleExtra(EXTRA_NOTE_INFO);
        mFragmentArgs = new Bundle();
        mFragmentArgs.putString(EXTRA_FILE_PATH, filePath);
        mFragmentArgs.putInt(EXTRA_CHAP_INDEX, chapIndex);
        mFragmentArgs.putInt(EXTRA_GOTO_CHAPTER, gotoChapter);
        mFragmentArgs.putBoolean(EXTRA_ONLINE_READ, onlineRead);
        mFragmentArgs.putBoolean(EXTRA_SHELF_HIDE, shelf_hide);
        mFragmentArgs.putBoolean(EXTRA_FROM_WEB, fromWeb);
        mFragmentArgs.putString(EXTRA_READ_POSITION, readPosition);
        mFragmentArgs.putBundle(EXTRA_NOTE_INFO, noteInfo);
        if (mBookId != -1) {
            mFragmentArgs.putString(EXTRA_BOOK_ID, String.valueOf(mBookId));
        }
        // Key of the chapter resource task for this book; chapIndex is 0-based here, so book 42 at
        // the default chapIndex -1 gives "ChapDownloadTask_42_0".
        String serializeResTaskKey = "ChapDownloadTask_" + mBookId + "_" + (chapIndex + 1);         // 资源下载task key

        mPreLayout = View.inflate(this, R.layout.read_pre_layout, null);
        mLoadingContainer = mPreLayout.findViewById(R.id.loading_container);

        // The loading layout is added after the cover container, so it is drawn above the reader
        // until initProgressDialog removes it.
        mRootContainer.addView(mCoverContainer);
        mRootContainer.addView(mPreLayout);

        //文件已存在，直接打开
        if (FILE.isExist(filePath)) {
            // With the file present, any pending resource task for this chapter is cancelled and
            // the reader starts with no loading screen.
            mLoadingContainer.setVisibility(View.GONE);
            ReadOrderManager.getInstance().cancelTask(serializeResTaskKey);                         // 删除资源task
            mBrowserFragment.setArguments(mFragmentArgs);
            getCoverFragmentManager().startFragment(mBrowserFragment, mCoverContainer);
        } else {
            // Without a local file a positive book id is needed to download; an id of 0 or -1
            // closes the activity.
            if (mBookId > 0) {
                mLoadingView = (LoadingView) mPreLayout.findViewById(R.id.loading_progress);
                mLoadErrorView = (TextView) mPreLayout.findViewById(R.id.load_error);
                mDownloadRateView = (TextView) mPreLayout.findViewById(R.id.download_rate);

                ConfigChanger configChanger = new ConfigChanger();
                // The loading background copies the reader's background: a background image, tiled
                // and dithered unless the theme name starts with theme_read_white, or else the
                // night render colour or the common background colour.
                if (configChanger.getRenderConfig().isUseBgImgPath()) {
                    Bitmap bm = VolleyLoader.getInstance().get(this, configChanger.getRenderConfig()
                            .getBgImgPath());

                    BitmapDrawable bd = new BitmapDrawable(bm);
                    if (!ConfigMgr.getInstance().getReadConfig().mUseTheme.startsWith("theme_read_white")) {
                        bd.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                        bd.setDither(true);
                    }
                    mPreLayout.setBackgroundDrawable(bd);
                } else {
                    boolean isNightMode = ConfigMgr.getInstance().getGeneralConfig().mReadNightMode;
                    mPreLayout.setBackgroundColor(isNightMode ? configChanger.getRenderConfig().getBgColor() : getResources().getColor(R.color.common_bg));
                }

                // 0 获取下载资源的task
                mDownloadTask = ReadOrderManager.getInstance().getTask(serializeResTaskKey);

                mLoadErrorView.setOnClickListener(new TextModeSwitchClickListener(Activity_BookBrowser_TXT.this));

                // An existing task for this key means a download is already running; the activity
                // attaches to it as the front task and records this so onDestroy can cancel it.
                if (mDownloadTask != null) {
                    mHasDownloadTask = true;
                    // 1.1 最近一次的下载任务
                    ReadOrderManager.getInstance().startFrontTask(mDownloadListener);
                } else {
                    // 1.2 进入阅读器但没有先前的下载任务,重新下载
                    requestPreRes();
                }
            } else {
                finish();
            }
        }
    }


    private void updateDownloadProgress(int progress) {
        // The rate view exists only after the download branch of initView has run, so progress is
        // ignored when the book opened directly.
        if (mDownloadRateView != null) {
            mDownloadRateView.setVisibility(View.VISIBLE);
            mDownloadRateView.setText(progress + "%");
        }
    }

    public void clearCurrentActivity() {
        // Runs ShowViewRunnable on the activity handler 100 ms later instead of right away.
        mHandler.postDelayed(new ShowViewRunnable(this), 100);
    }

    // 隐藏并移除加载布局
    public void initProgressDialog() {
        // The flag is set before the null check, so it reads true even when no loading layout was
        // ever built.
        mLoadingDismissed = true;
        if (mPreLayout == null) return;
        mPreLayout.setVisibility(View.GONE);
        mRootContainer.removeView(mPreLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a placeholder item so a menu exists for the menu key to open.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        if (getCoverFragmentManager() != null) {
            BaseFragment fragment = getCoverFragmentManager().getTopFragment();
            if (fragment != null && fragment instanceof BookBrowserFragment) {
                ((BookBrowserFragment) fragment).closeFragment();
            }
        }
        // Returning false keeps the options menu from opening; the menu key is used only to make
        // the top BookBrowserFragment close itself.
        return false;
    }

    public void setOrientationDirect(int direction) {
        // Skips the mapping in the override below and applies the given orientation as is.
        super.setRequestedOrientation(direction);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        int orientation = requestedOrientation;
        // The caller's value is used only for screen-direction settings outside 0, 1, 6 and 7
        // while no book is open; once the book is open the orientation is always portrait.
        if (mBrowserFragment == null || !mBrowserFragment.isBookOpened()) {
            switch (ConfigMgr.getInstance().getReadConfig().mScreenDirection) {
                // Settings 0 and 6 map to portrait and 1 and 7 to landscape; with BuildFlags
                // enabled the fragment also jumps to the chapter set for that orientation.
                case 0:
                case 6:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    if(BuildFlags.enabled){
                        mBrowserFragment.setCurrentChapter(BuildFlags.getPortraitChapter());
                    }
                    break;
                case 1:
                case 7:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    if(BuildFlags.enabled){
                        mBrowserFragment.setCurrentChapter(BuildFlags.getLandscapeChapter());
                    }
                    break;
            }
        }
        else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        // Any exception thrown by the system call is caught and dropped, so the orientation
        // request has no effect and the activity keeps running.
        try {
            super.setRequestedOrientation(orientation);
        }catch (Exception e){

        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the base back handling is printed, and the back press
            // then does nothing more.
            super.onBackPressed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * API 18 上系统栏被隐藏时，重新显示状态栏
     */
    public void updateScreenPortrait() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
                showSystemStatusBar();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only when this activity attached to a running task: the front task is cancelled, and the
        // partly downloaded book directory is deleted if the book id is not in the database.
        if (mHasDownloadTask) {
            ReadOrderManager.getInstance().cancelFrontTask();
            if (!DBAdapter.getInstance().queryBookIDIsExist(mBookId)) {
                File f = new File(PATH.getSerializedEpubBookDir(mBookId));
                FILE.deleteDirectorySafe(f);
            }
        }
        // The pre-resource request is cancelled only while it is still marked as in flight.
        if (mIsRequesting && mOnlineRequest != null) {
            mOnlineRequest.cancel();
        }
        dealWithRefreshReadTime();
    }

    @Override
    public void finish() {
        // BrowserInitRunnable is posted to the application before the activity finishes.
        IreaderApplication
                .getInstance()
                .post(new BrowserInitRunnable(this));
        super.finish();
        // The exit animation is set after super.finish, the order Android needs for
        // overridePendingTransition to apply to this transition.
        Util.overridePendingTransition(this, 0, R.anim.anim_book_read_out);
    }

    @Override
    protected void onGlobalLayoutChanged(View layoutView) {
        if (getCoverFragmentManager() != null) {
            // This and the three overrides below pass the call to the top cover fragment only when
            // it is a BookBrowserFragment; otherwise they do nothing or return null.
            BaseFragment tf = getCoverFragmentManager().getTopFragment();
            if (tf != null && tf instanceof BookBrowserFragment) {
                ((BookBrowserFragment) tf).onViewClickedStub(layoutView);
            }
        }
    }

    @Override
    public ArrayList<View> getTopView() {
        if (getCoverFragmentManager() != null) {
            BaseFragment tf = getCoverFragmentManager().getTopFragment();
            if (tf != null && tf instanceof BookBrowserFragment) {
                return ((BookBrowserFragment) tf).getTopViews();
            }
        }
        return null;
    }

    @Override
    public ArrayList<View> getBottomView() {
        if (getCoverFragmentManager() != null) {
            BaseFragment tf = getCoverFragmentManager().getTopFragment();
            if (tf != null && tf instanceof BookBrowserFragment) {
                return ((BookBrowserFragment) tf).getBottomViews();
            }
        }
        return null;
    }

    @Override
    public void release() {
        if (getCoverFragmentManager() != null) {
            BaseFragment tf = getCoverFragmentManager().getTopFragment();
            if (tf != null && tf instanceof BookBrowserFragment) {
                ((BookBrowserFragment) tf).hideNavBarWhenNoWindows();
            }
        }
    }

    protected boolean isReaderActivity() {
        return true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Log.d("Activity_BookBrowser_TX", "hasFocus:"+hasFocus);

        BaseFragment tf = getCoverFragmentManager().getTopFragment();
        if(tf!=null&&tf instanceof BookBrowserFragment){
            // Losing window focus resets the book offset in the reader fragment; gaining focus
            // changes nothing.
            if(!hasFocus){
                ((BookBrowserFragment) tf).resetBookOffset();
            }
        }
    }

    // 请求书籍下载信息，结果交给 BookDownloadListener 处理
    public void requestBookDetail(int bookId, final String filePath) {
        // The download URL is built from the mBookId field; the listener gets filePath and this
        // activity to handle the answer.
        com.torbedor.net.HttpChannel downloadMgr = new com.torbedor.net.HttpChannel();
        downloadMgr.setListener(new BookDownloadListener(this, filePath));
        downloadMgr.request(BookUrlBuilder.downloadBookUrl(String.valueOf(mBookId)));
    }

    @VersionCode(10200)
    private void requestPreRes() {
        // The old request is cancelled before the mIsRequesting check, so a call made while a
        // request is running cancels it and returns without starting a new one.
        if (mOnlineRequest != null) {
            mOnlineRequest.cancel();
        }
        if (mIsRequesting) {
            return;
        }
        // The flag is set before the request starts, so a call made before the response arrives
        // sees it.
        mIsRequesting = true;
        mOnlineRequest = new com.torbedor.net.HttpChannel();
        mOnlineRequest.setListener(new EpubDownloadListener(this));
        mOnlineRequest.request(BookUrlBuilder.downloadBookUrl(String.valueOf(mBookId)));
    }
}
