package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.model.NoteShareInfo;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BottomMenuDialogHelper;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowAllFont;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import bookpanel.BookDownloadCallback;
import bookpanel.ChargeCallback;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;
import download.DownloadPanel;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter> implements JNIEventCallback, JNITokenLoader, GlobalObserver.EpubFontSwitchObserver {
    private static final int REQUEST_CODE_SHARE_NOTE = 8472;
    static final int TTS_MODE_DEF = 0;
    static final int TTS_MODE_SIMPLE = 1;
    private static final float ZOOM_LIMIT = 1.89f;
    public static boolean isActive;
    String bookFilePath;
    HighLighter highLighter;
    AbsWindow autoScrollWindow;
    GestureDetector gestureDetector;
    ChargeCallback chargeCallback;
    BookDownloadCallback bookDownloadCallback;
    DownloadPanel downloadPanel;
    public LayoutCore layoutCore;
    Searcher searcher;
    public com.torbedor.iReader.read.Book.BaseBook book;
    Activity_BookBrowser_TXT txtActivity;
    public IdeaManager ideaManager;
    boolean isLongPressing = false;
    boolean isBookOpened;
    MotionEvent lastMotionEvent = null;
    boolean isImmersive;

    private boolean isCatalogReady;

    private Rect bookRect;
    int highlightIndex = -1;
    private FrameLayout contentFrame;
    private WindowAllFont fontWindow;
    private boolean isVerticalLayout;

    private boolean isRefreshPending;
    private Runnable refreshRunnable = new RefreshPageTask(this);

    private long highLightId;

    private View anchorView;

    private boolean isBookOpenFailed;
    boolean isRefreshScheduled = false;
    int chapIndexStart = -1;
    int chapIndexEnd = -1;
    private BroadcastReceiver bookShelfReceiver;
    boolean isAnimating;

    com.torbedor.iReader.read.Tts.TtsController mTtsController;

    WindowReadTTS mTtsWindow;
    private String lastAction;

    private String lastTag;
    public ConfigChanger configChanger;
    BottomMenuDialogHelper menuDialog;

    public BookViewContentRoot contentRoot;

    private View.OnKeyListener keyListener;

    BookHighLight currentHighLight;
    Time currentTime = new Time();

    final Runnable createRefreshRunnable() {
        return new TtsStartTask(this);
    }

    CRestoreRsp restoreResponse;

    /**
     * The TTS timer is reset to 0 before the window is dismissed, and only when the showing window
     * is really a WindowReadTTS.
     */
    private void dismissTtsWindow() {
        if (mControl.isShowing(900000004)) {
            AbsWindow window = mControl.getWindow(900000004);
            if (window != null && window instanceof WindowReadTTS) {
                WindowReadTTS ttsWindow = (WindowReadTTS) window;
                ttsWindow.setTTSTimeout(0);
            }
            mControl.dissmiss(900000004);
        }
    }

    /**
     * Calls made while a refresh is already scheduled are dropped, so a burst of requests yields
     * one refresh 200 ms after the first.
     */
    final void scheduleRefresh() {
        if (isRefreshScheduled)
            return;

        isRefreshScheduled = true;
        // Removing any queued copy first means refreshRunnable is never queued twice on the
        // handler.
        getHandler().removeCallbacks(refreshRunnable);
        getHandler().postDelayed(refreshRunnable, 200L);
    }

    final void updateFullscreenBackground() {
        boolean isPortrait = txtActivity.isScreenPortrait();
        // The ratio is chapIndexEnd over chapIndexStart, the same pair used below as width and
        // height; e.g. 2340 / 1080 ≈ 2.17, which is at or above ZOOM_LIMIT.
        float aspectRatio = chapIndexEnd * 1.0F / chapIndexStart;
        // Only a portrait screen with a ratio under 1.89 keeps the background out of the layout;
        // landscape or a taller ratio forces it in. A zero chapIndexStart gives Infinity, or NaN
        // when both are zero; NaN fails the >= test, so it counts as under the limit.
        if (isPortrait && !(aspectRatio >= ZOOM_LIMIT)) {
            layoutCore.setForceFullscreenBgContainLayout(false);
        } else {
            layoutCore.setForceFullscreenBgContainLayout(true);
        }
    }

    // Sets the hidden WindowManager.LayoutParams.buttonBrightness field through reflection
    static class ButtonBrightnessHelper {
        private static Field field = null;

        ButtonBrightnessHelper() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        /**
         * The looked-up Field is cached in a static, so reflection runs only until the first
         * success; a missing class or field returns false and the lookup is retried next time.
         */
        static boolean isSupported() {
            if (field != null)
                return true;

            try {
                field = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Does nothing unless isSupported() has already found the field; reflection errors are
         * printed and swallowed.
         */
        static void setButtonBrightness(WindowManager.LayoutParams layoutParams, float value) {
            if (field == null)
                return;

            try {
                field.setFloat(layoutParams, value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reloads the stored config and pushes every reading setting into layoutCore, then builds a
     * new ConfigChanger bound to it.
     */
    final void applyReadConfig() {
        ConfigMgr configManager = ConfigMgr.getInstance();
        configManager.load();

        Config_Read readConfig = configManager.getReadConfig();
        RenderConfig renderConfig = readConfig.buildRenderConfig();

        // The native move threshold is 1.5 times the system touch slop, e.g. a slop of 16 px gives
        // 24.
        core.setMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));
        layoutCore.setConfigEffectMode(readConfig.mBookEffectMode);
        layoutCore.setConfigEnableFlag(readConfig.getEnableFlag());
        layoutCore.setConfigBg(renderConfig.getBgColor(), renderConfig.getBgImgPath(), renderConfig.isUseBgImgPath());
        layoutCore.setConfigFontColor(renderConfig.getFontColor());
        // Line spacing inside a paragraph is half the configured line spacing, e.g. 0.6 becomes
        // 0.3.
        layoutCore.setConfigLineSpaceInnerPer(readConfig.mRead_Style.lineSpace * 0.5F);
        layoutCore.setConfigLineSpacePer(readConfig.mRead_Style.lineSpace);
        layoutCore.setConfigSectSpaceInnerPer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigSectSpacePer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigScrollMode(readConfig.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(readConfig.mAutoScrollSpeed);
        layoutCore.setConfigFontFamily(readConfig.mFontFamily);

        // The English font follows the Chinese font when the stored English family is this marker
        // value.
        String enFontName = "跟随中文".equals(readConfig.mFontEnFamily)
                ? readConfig.mFontFamily
                : readConfig.mFontEnFamily;
        layoutCore.setConfigFontEnFamily(enFontName);
        layoutCore.setConfigDefFontSize(renderConfig.getDefFontSize());
        layoutCore.setConfigFontSize(renderConfig.getFontSize());
        layoutCore.setConfigInfobarFontSize(renderConfig.getInfobarFontSize());
        layoutCore.setConfigActiveImageBorder(3f);
        layoutCore.setConfigMargin(0, 0, 0, 0);

        FragmentActivity activity = getActivity();
        if (activity != null && (activity instanceof ActivityBase)) {
            ((ActivityBase) activity).phoneHasNav();
            boolean isPortrait = APP.isScreenPortrait;
        }

        layoutCore.setConfigPadding(CONSTANT.DP_PAGE_MARGIN_HOR, CONSTANT.DP_16,
                CONSTANT.DP_PAGE_MARGIN_HOR, CONSTANT.DP_8);
        layoutCore.setConfigMiddleRidge(Util.dipToPixel(APP.getAppContext(), readConfig.mMiddleRidgeWidth));
        layoutCore.setConfigLowMemory(DeviceInfor.isLowMemory(getActivity()));

        int infoBarHeight = PluginRely.getDimen(com.vellelor.iReaderFree.R.dimen.dp_44);
        layoutCore.setConfigInfobarH(ResourceUtils.getDimensionPixelSize2(com.vellelor.iReaderFree.R.dimen.dp_36), infoBarHeight);

        // An opened book's own layout direction wins over the saved vertical-layout setting.
        if (book != null && book.isOpened()) {
            isVerticalLayout = book.isVerticalLayout();
        } else {
            isVerticalLayout = readConfig.mIsVLayout;
        }

        layoutCore.setConfigIsVerticalLayout(isVerticalLayout);

        // The highlighter may not exist yet on first setup; it is kept in step with the layout
        // direction and size here.
        if (highLighter != null) {
            highLighter.setIsVertical(isVerticalLayout);
            highLighter.setCurrentWidth(chapIndexStart, chapIndexEnd);
        }

        configChanger = new ConfigChanger(layoutCore);

        // The idea area sits centered above the bottom info bar
        int displayWidth = chapIndexStart <= 0 ? DeviceInfor.DisplayWidth() : chapIndexStart;
        // Centers the idea area horizontally, e.g. a 1080 px width and a 400 px max width give 340
        // to 740.
        float leftMargin = (displayWidth - JNIPaintInfobar.BOTTOM_IDEA_MAX_WIDTH) / 2.0F;
        float rightMargin = leftMargin + JNIPaintInfobar.BOTTOM_IDEA_MAX_WIDTH;
        int displayHeight = chapIndexEnd <= 0
                ? DeviceInfor.DisplayHeight() - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? Util.getStatusBarHeight() : 0)
                : chapIndexEnd;
        // The rectangle spans the bottom infoBarHeight pixels of the display.
        float topMargin = displayHeight - infoBarHeight;
        layoutCore.setInformationIdeaRectParam(new RectF(leftMargin, topMargin, rightMargin, displayHeight));
        // Full serial progress is enabled only in progress mode 0.
        layoutCore.setEnableSerialFullProgress(ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode == 0);

    }

    /**
     * The core and its callbacks are created once; later calls only refresh book-dependent
     * settings. book must be non-null here.
     */
    private void initLayoutCore() {
        contentRoot = (BookViewContentRoot) anchorView.findViewById(com.vellelor.iReaderFree.R.id.bookview_content_root);

        // applyReadConfig needs layoutCore, so it runs only after the core is created.
        if (layoutCore == null) {
            layoutCore = new LayoutCore(contentRoot);
            SurfaceCallback surfaceCallback = new SurfaceCallback(this);
            contentRoot.setRenderCallback(surfaceCallback);
            layoutCore.setEventCallback(this);
            layoutCore.setTokenLoader(this);
            applyReadConfig();
        }

        boolean isFineBook = book.isFineBook();
        layoutCore.setFineBook(isFineBook);

        mTtsController.setBookCore(layoutCore);

        if (searcher == null) {
            searcher = new Searcher(layoutCore);
            initSearcherListener();
        }

        // Fine books follow the EPUB font setting; all other books always use the system font for
        // the main text.
        boolean useSystemFont = book.isFineBook()
                ? ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont
                : true;
        layoutCore.setIsMainTextUseSystemFont(useSystemFont);
    }

    /**
     * Must run after initLayoutCore, since it reads layoutCore and configChanger and installs
     * itself as the core's draw callback.
     */
    private void initHighLighter() {
        if (highLighter == null) {
            highLighter = new HighLighter(getHandler());
        }
        highLighter.setIsVertical(isVerticalLayout);
        highLighter.setIdeaManager(ideaManager);
        highLighter.setConfigChanger(configChanger);
        highLighter.setCore(layoutCore);
        layoutCore.setCoreDrawCallback(highLighter);
        highLighter.setBookMarks(book.getBookMarks());
    }

    final void initGestureDetector() {
        gestureDetector = new ReadGestureDetector(new ReadGestureListener());
        // The touch listener is attached only when both a book and the content view exist.
        if (book != null && contentRoot != null) {
            contentRoot.setLongClickable(true);
            contentRoot.setOnTouchListener(new BookTouchListener(this));
        }
    }

    private void initKeyListener() {
        keyListener = new KeyEventListener();
    }

    /**
     * Registers at most once; a failed registration is logged and bookShelfReceiver still stays
     * set.
     */
    private void registerTimeReceiver() {
        if (bookShelfReceiver == null) {
            bookShelfReceiver = new TimeBatteryReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.TIME_TICK");
            filter.addAction("android.intent.action.BATTERY_CHANGED");
            try {
                getActivity().registerReceiver(bookShelfReceiver, filter);
            } catch (Throwable e) {
                LOG.e(e);
            }
        }
    }

    /**
     * The field is cleared even when unregistering throws, so a later register call can create a
     * new receiver.
     */
    private void unregisterTimeReceiver() {
        try {
            getActivity().unregisterReceiver(bookShelfReceiver);
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            bookShelfReceiver = null;
        }
    }

    private void initTtsListener() {
        mTtsController.setTtsListener(new TtsStateListener(this));
    }

    private void initSearcherListener() {
        searcher.setListener(new SearchResultListener(this));
    }

    /**
     * Replaces both the touch and key listeners; nothing changes when contentRoot is null.
     */
    private void useOverlayListeners() {
        if (contentRoot != null) {
            contentRoot.setOnTouchListener(new OverlayTouchListener(this));
            keyListener = new OverlayKeyListener(this);
        }
    }

    @Override
    public void onEpubFontSwitchRefresh(boolean isOpen) {
        if (layoutCore != null) {
            if ((book instanceof com.torbedor.iReader.read.Book.ChapterBook) && book.isFineBook()) {
                layoutCore.setIsMainTextUseSystemFont(isOpen);
            } else {
                layoutCore.setIsMainTextUseSystemFont(isOpen);
            }
        }

        EventMapData eventMapData = new EventMapData();
        eventMapData.page_type = "font";
        eventMapData.cli_res_type = "font_change";
        ArrayMap<String, String> extMap = new ArrayMap<>();
        extMap.put("type", isOpen ? "open" : "close");
        eventMapData.ext = extMap;
        Util.clickEvent(eventMapData);
    }

    final void showFontWindow() {
        fontWindow = new WindowAllFont(getActivity());
        fontWindow.setConfigChanger(configChanger);
        fontWindow.setListenerWindowStatus(new BookBrowserRefreshListener(this));
        mControl.show(900000011, fontWindow);
    }

    /**
     * In batch state a choice dialog is built once and reused; otherwise the menu is closed and
     * TTS starts directly.
     */
    final void onTtsMenuClick() {
        boolean forceDialog = mPresenter != null && mPresenter.isBatchState();

        if (forceDialog) {
            if (menuDialog == null) {
                Map<Integer, String> options = new ArrayMap<>();
                options.put(1, APP.getString(com.vellelor.iReaderFree.R.string.tts_read_person));
                options.put(2, APP.getString(com.vellelor.iReaderFree.R.string.tts_read_ai));
                options.put(3, APP.getString(com.vellelor.iReaderFree.R.string.cancel));
                menuDialog = new BottomMenuDialogHelper(options);
                menuDialog.buildDialog(getActivity(), new ClubPlayerItemClickListener(this));
            }
            menuDialog.showDialog();
        } else {
            mControl.dissmiss(900000000);
            startTts();
        }
    }

    /**
     * Back handling runs in order: ignored until the book is open or while the download panel
     * shows, then closes the menu if it can, otherwise closes the TTS window before reopening the
     * menu.
     */
    public void closeFragment() {
        if (layoutCore == null || !layoutCore.isBookOpened()) {
            return;
        }

        if (downloadPanel != null && downloadPanel.isShowing()) {
            return;
        }

        dismissPopup();
        if (mControl.canCloseMenu()) {
            mControl.dissmiss(900000000);
            return;
        }
        if (!mControl.canOpenMenu()) {
            if (!mControl.isShowing(900000004)) {
                return;
            }
            mControl.dissmiss(900000004);
        }
        SystemBarUtil.openNavigationBar(getActivity());
        boolean immersive = isImmersiveMode();
        // Immersive mode waits 100 ms after opening the navigation bar before the menu refresh.
        long delay = immersive ? 100L : 0L;
        getHandler().postDelayed(new MenuRefreshTask(this, immersive), delay);
    }


    /**
     * Nothing is queued when the book has no MD5; a null list queues an empty key list.
     */
    private void saveBookmarks(ArrayList<BookMark> bookmarks) {
        String bookMd5 = CloudSyncUtils.getBookMd5(book.getBookItem());

        if (StringUtil.isEmpty(bookMd5)) {
            return;
        } else {
            ArrayList<String> keys = new ArrayList<>();
            int count = bookmarks == null ? 0 : bookmarks.size();

            for (int i = 0; i < count; i++) {
                String key = CloudSyncUtils.buildUniqueKey(bookMd5, bookmarks.get(i).mPositon);
                keys.add(key);
            }

            CloudSyncManager.getInstance().queueBackupList(1, bookMd5, keys);
        }
    }

    /**
     * Ignored while an animation is already running.
     */
    final void animatePageChange() {
        if (isAnimating) {
            return;
        }

        animateSnapshot(new NightModeToggleTask(this));
    }

    /**
     * TTS is refused on a fee page and on books where isAutoScroll() is false, before the plugin
     * is loaded.
     */
    final void startTts() {
        if (layoutCore.isHtmlFeePageCur()) {
            APP.showToast(com.vellelor.iReaderFree.R.string.book_pre_read_tts);
            return;
        }

        if (book != null && !book.isAutoScroll()) {
            APP.showToast(com.vellelor.iReaderFree.R.string.book_forbiden_tts);
            return;
        }

        mTtsController.loadPlugin();
    }

    /**
     * Without both snapshots the callback runs at once with no transition; a null callback is
     * allowed.
     */
    private void animateSnapshot(Runnable callback) {
        Bitmap bgBitmap = layoutCore.getBgBitmap();
        Bitmap fontBitmap = layoutCore.getFontBitmap();

        if (bgBitmap != null && fontBitmap != null) {
            ImageView bgView = new ImageView(getActivity());
            ImageView fontView = new ImageView(getActivity());
            bgView.setScaleType(ImageView.ScaleType.FIT_XY);
            fontView.setScaleType(ImageView.ScaleType.FIT_XY);
            bgView.setImageBitmap(bgBitmap);
            fontView.setImageBitmap(fontBitmap);

            // Cover the page with snapshots of its current background and text
            int index = contentFrame.indexOfChild(contentRoot);
            // The snapshot views sit directly above contentRoot so they hide the redraw beneath
            // them.
            contentFrame.addView(bgView, index + 1, new FrameLayout.LayoutParams(-1, -1));
            contentFrame.addView(fontView, index + 2,
                    new FrameLayout.LayoutParams(-1, fontBitmap.getHeight()));

            getHandler().postDelayed(new FadeTransitionTask(this, callback, bgView, fontView), 100L);
        } else {
            if (callback != null) {
                callback.run();
            }
        }
    }

    private void showAutoScrollWindow() {
        // Auto scroll is suspended while its settings window is open.
        layoutCore.onSuspendAutoScroll();
        WindowAutoScroll autoScrollWindow = new WindowAutoScroll(getActivity().getApplicationContext());
        this.autoScrollWindow = autoScrollWindow;
        // The slider value is inverted, e.g. a stored speed of 30 is shown as 71.
        autoScrollWindow.init(100, 1, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        autoScrollWindow.setListenerAutoScroll(new AutoScrollSpeedListener(this, autoScrollWindow));
        autoScrollWindow.setListenerWindowStatus(new AutoScrollWindowListener(this, autoScrollWindow));

        SharedPreferences preferences = APP.getAppContext()
                .getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        autoScrollWindow.setAutoScrollListener(new AutoScrollModeClickListener(this, preferences, autoScrollWindow));

        mControl.show(900000001, autoScrollWindow);
        int savedScrollMode = preferences.getInt("AutoScrollMode", 0);
        autoScrollWindow.setAotoScrollText(savedScrollMode);
    }

    /**
     * Pausing with auto play turned off and then back on stops playback without advancing.
     */
    final void showTtsWindow() {
        if (mTtsController.isStatus(TTSStatus.Play)) {
            mTtsController.setAutoPlay(false);
            mTtsController.pause();
            mTtsController.setAutoPlay(true);
        }

        SystemBarUtil.openNavigationBar(getActivity());
        Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
        // Any mode other than TTS_MODE_DEF is treated as TTS_MODE_SIMPLE.
        int ttsMode = readConfig.mTTSMode == TTS_MODE_DEF ? TTS_MODE_DEF : TTS_MODE_SIMPLE;

        WindowReadTTS ttsWindow = new WindowReadTTS(getActivity().getApplicationContext());
        mTtsWindow = ttsWindow;
        ttsWindow.isImmersive = isImmersiveMode();
        ttsWindow.setListener(new TtsControlListener(this, ttsWindow));
        ttsWindow.setListenerWindowStatus(new TtsWindowStatusListener(this, ttsWindow));
        ttsWindow.init(
                readConfig.mTTSSpeed,
                mTtsController.getTimerRemaining(),
                mTtsController.getVoiceNames(),
                mTtsController.getVoiceLocales(),
                mTtsController.getVoiceIds(),
                mTtsController.getVoiceDescriptions(),
                mTtsController.getSupplier()
        );

        mControl.show(900000004, ttsWindow);
        ttsWindow.setTTSCheckText(ttsMode, readConfig.mTTSVoiceL, readConfig.mTTSVoiceO);
    }

    private void openReader(long chapterId) {
        chargeCallback = new ChargeCallback(getActivity(), book, configChanger.getRenderConfig(),
                restoreResponse == null ? null : restoreResponse.mOpenInfo);
        chargeCallback.setIdeaManager(ideaManager);
        // The chapter id goes into a static field, so it is shared across ChargeCallback
        // instances.
        ChargeCallback.pendingChapterId = chapterId;
        chargeCallback.setFragment(this);
        chargeCallback.setOnDismissListener(new IdeaDialogDismissListener(this));
        chargeCallback.setNoteSelectListener(new NoteSelectListener(this));
        chargeCallback.show();
    }

    private void shareNote(int position, BookHighLight highlight) {
        Bundle args = new Bundle();
        args.putInt("originPosition", position);
        args.putBoolean("noteFromReadingPage", true);
        args.putSerializable("detailData", highlight);
        NoteShareInfo noteShareInfo = new NoteShareInfo();
        noteShareInfo.bookId = "" + book.getBookItem().mBookID;
        noteShareInfo.bookName = book.getBookItem().mName;
        noteShareInfo.author = book.getBookItem().mAuthor;
        noteShareInfo.bookType = book.getBookItem().mType;
        args.putParcelable("shareData", noteShareInfo);
        launchNoteDetail(args);
    }

    private void launchNoteDetail(Bundle args) {
        args.putBoolean("isNightMode", ConfigMgr.getInstance().getGeneralConfig().isReadNightMode());
        String url = PluginUtil.makePageUrl("NoteDetailFragment");
        PluginRely.startActivityOrFragmentForResult(getActivity(), url, args, REQUEST_CODE_SHARE_NOTE, true);
    }

    /**
     * isRefresh is not read in this method.
     */
    private void startCatalogTask(boolean isRefresh) {
        RenderConfig renderConfig = configChanger.getRenderConfig();
        boolean isAlreBex = mPresenter.isAssetChecked();
        bookDownloadCallback = new BookDownloadCallback(getActivity(), book, (ChapterItem) layoutCore.getCatalogItemCur(),
                renderConfig, isAlreBex);
        bookDownloadCallback.init();
        bookDownloadCallback.setChapterSelectListener(new ChapterSelectListener(this));
        bookDownloadCallback.setOnDismissListener(new BookmarkDialogDismissListener(this));
        bookDownloadCallback.show();
    }

    /**
     * Returns true only for chapter-fee books with a non-empty chapter list; otherwise the catalog
     * is left untouched.
     */
    private boolean loadCatalog() {
        if (layoutCore == null) {
            return false;
        }

        if (isChapterFeeBook()) {
            List chapters = book.getChapters(false);
            if (chapters != null) {
                int count = chapters.size();
                if (count > 0) {
                    layoutCore.clearCatalogList();
                    // The catalog is rebuilt from scratch between addCatalogStart and
                    // addCatalogOver; non-serial items are skipped but still counted.
                    layoutCore.addCatalogStart(book.getChapterCount(), book.getPageCount());

                    for (int i = 0; i < count; i++) {
                        ChapterItem obj = (ChapterItem) chapters.get(i);
                        if (obj != null && (obj instanceof SerialEpubChapterItem)) {
                            SerialEpubChapterItem chapterItem = (SerialEpubChapterItem) obj;
                            layoutCore.addCatalogItem(chapterItem.mName, chapterItem.mWordCount,
                                    chapterItem.getChapIndex(), chapterItem.getEditVersion(),
                                    chapterItem.isDeleted());

                            // A null file list becomes empty so split gives one empty entry
                            // instead of throwing.
                            if (chapterItem.mChapFiles == null) {
                                chapterItem.mChapFiles = "";
                            }

                            String[] fileSplit = chapterItem.mChapFiles.split(";");
                            // Empty word or size strings are passed as null arrays rather than
                            // parsed.
                            int[] wordCounts = TextUtils.isEmpty(chapterItem.mChapWords)
                                    ? null : parseIntArray(chapterItem.mChapWords.split(";"));
                            int[] lengths = TextUtils.isEmpty(chapterItem.mChapSizes)
                                    ? null : parseIntArray(chapterItem.mChapSizes.split(";"));
                            layoutCore.addCatalogData(chapterItem.getChapIndex(), chapterItem.mLevel,
                                    fileSplit, wordCounts, lengths);
                        }
                    }

                    layoutCore.addCatalogOver();
                    isCatalogReady = true;
                    return true;
                }
            }
        }
        return false;
    }

    class KeyEventListener implements View.OnKeyListener {

        KeyEventListener() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Volume keys are left to the window that is showing
            if (mControl.hasShowWindow()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                    default:
                        break;
                }
            }

            // Other keys are converted to the native codes and handled by the layout core.
            int jniKey = Util.getJNIKeyEventCode(event);
            int jniAction = Util.getJNIKeyEventAction(event);
            return layoutCore.onKey(jniKey, jniAction);
        }

    }
}
