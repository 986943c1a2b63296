package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.core.fee.FeeResultManager;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.OnlineReadState;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.BookOpenRecorder;
import com.torbedor.iReader.read.Core.Class.CoreState;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tts.TtsController;
import com.torbedor.iReader.read.Tts.TtsStateListener;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.ReadLayoutListener;
import com.torbedor.iReader.ui.extension.view.listener.ReadLightListener;
import com.torbedor.iReader.ui.extension.view.listener.ReadMenuListener;
import com.torbedor.iReader.ui.extension.view.listener.ReadStyleListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindowListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WebWindowListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WebWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BottomMenuDialogHelper;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAllFont;
import com.torbedor.iReader.ui.window.WindowReadMenuBar;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter> implements JNIEventCallback,
        JNITokenLoader, GlobalObserver.EpubFontSwitchObserver {

    /**
     * Holds the fragment only weakly, so a pending chapter-id callback does not keep a destroyed
     * fragment alive; every use re-reads the reference and stops once it has been cleared.
     */
    private static class ConfigChangeListener implements IdeaManager.ChapterIdsCallback {
        private WeakReference<BookBrowserFragment> fragmentRef;

        public ConfigChangeListener(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<BookBrowserFragment>(fragment);
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        @Override
        public void onChapterIdsLoaded(boolean bOK, ArrayList<Integer> chapterIds) {
            // The callback can arrive after the fragment or its layout core is gone, so it must
            // bail out before touching either.
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().layoutCore == null) {
                return;
            }
            // Only a reload that includes the chapter currently open re-applies the config and
            // schedules a repaint; changes to other chapters are ignored.
            if (chapterIds.contains(fragmentRef.get().chapterId)) {
                fragmentRef.get().layoutCore.applyConfigChange();
                fragmentRef.get().scheduleRefresh();
            }
        }
    }

    /**
     * Reflective access to WindowManager.LayoutParams#buttonBrightness.
     */
    static class ButtonBrightness {
        private static Field buttonBrightnessField;

        ButtonBrightness() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        /**
         * Looks the field up once and caches it in a static; later calls return true without
         * reflection. A missing class or field yields false and leaves the cache null, so the
         * lookup is retried next time.
         */
        static boolean isSupported() {
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                buttonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams").getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Does nothing unless isSupported() has already found the field, so callers should check
         * support first. Failures while writing are logged and swallowed.
         */
        static void setButtonBrightness(WindowManager.LayoutParams params, float brightness) {
            if (buttonBrightnessField == null) {
                return;
            }
            try {
                buttonBrightnessField.setFloat(params, brightness);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean isActive;
    private static final int DIALOG_TYPE_ONE = 1;
    private static final int DIALOG_TYPE_TWO = 2;
    private static final int DIALOG_TYPE_THREE = 3;
    private static final int DIALOG_TYPE_NONE = -1;
    private static long NO_TIME = -1L;
    public static boolean isFeeCheckPending;
    private boolean isCatalogReady;
    boolean isImmersive;
    private String curPage;
    private String feeUrl;
    String bookId;
    boolean isAnimating;
    private boolean isOpeningBook;
    private boolean isBookOpenFailed;
    HighLighter highLighter;
    Searcher searcher;
    TtsController ttsController;
    ReadBookState readBookState;
    private View.OnKeyListener keyListener;
    private JNIDividePageCallback dividePageCallback;
    JNINavigationCallback navigationCallback;
    private BroadcastReceiver broadcastReceiver;
    GestureDetector gestureDetector;
    PopupController popupController;
    AnimController animController;
    BookMarkController bookMarkController;
    private ViewHighLight viewHighLight;
    private FrameLayout contentFrame;
    boolean isAutoPageTurning;
    private boolean pendingReposition;
    private boolean isRefreshPending;
    boolean isDirty;
    private DictPlugin dictPlugin;
    private float pageFlipThreshold;
    private int lastTouchY;
    Activity_BookBrowser_TXT txtActivity;
    private View rootView;
    boolean isBookOpened;
    IReadWidget readWidget;
    AbsWindow autoScrollWindow;
    WindowReadTTS ttsWindow;
    private WindowAllFont allFontWindow;
    ReadStats.Tracker readStatsTracker;
    ReadStats.Tracker listenStatsTracker;
    private ContentObserver contentObserver;
    private boolean isSyncedBook;
    ReadDialogs.DownloadCallback bookDownloadCallback;
    ReadDialogs.NoteListDialog noteListDialog;
    private String bookFilePath;
    private ContentOffsetController offsetController;
    DownloadViews.DownloadPanel downloadPanel;
    String pendingPosition;
    CRestoreRsp restoreResponse;
    SystemBarTintManager statusBarTint;
    GalleryManager galleryManager;
    boolean isNightTemp;
    private int openSource;
    WindowReadMenuBar menuBar;
    boolean isPaused;
    private ConfigChangeListener syncListener;
    boolean isVerticalLayout;
    int pendingChapter;
    public boolean isReloadNeeded;
    CommonWindow commonWindow;
    WindowWebView webView;
    boolean isScrolling;
    ReadDialogs.PublicNoteDialog publicNoteDialog;
    ReadDialogs.ShareDialog shareDialog;
    Bundle jumpBundle;
    BottomMenuDialogHelper menuDialog;
    private int chapterRetryCount;
    private boolean hasScrolled;
    boolean isLongPressing;
    private boolean isClicked;
    boolean isFromNetwork;
    String pendingUrl;
    private boolean isBookLoadSkipped;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BookViewContentRoot contentRoot;
    public BaseBook book;
    public String bookPath;
    public IdeaManager ideaManager;
    private boolean isChapterLoaded;
    private boolean isDirectOpen;
    private int lastPageIndex;
    private float lastTouchX;
    boolean isFirstShow;
    private boolean isHorizontalScroll;
    private Rect bookRect;
    BookHighLight bookHighLight;
    private long lastClickTime;
    int chapIndexStart = -1;
    int chapIndexEnd = -1;
    Time currentTime = new Time();
    boolean isLoading = false;
    MotionEvent touchMoveEvent = null;
    public MotionEvent touchEvent = null;
    MotionEvent lastMotionEvent = null;
    private boolean pageTurnEnabled = true;
    private CoreState openFailInfo = new CoreState();
    boolean isForeground = true;
    boolean hasPendingOpen = false;
    public String bookTypeName = "";
    private ArrayMap<String, String> bookExtras = new ArrayMap<>();
    private int chapterId = -1;
    private int mPendingChapter = -1;
    boolean isFeeJumpPending = false;
    boolean isFeeWindowShown = false;
    int repositionIndex = -1;
    private int[] readPadding = {0, 0, 0, 0};
    private int edgePadding = Util.dipToPixel2(6);
    private boolean isExitPending = false;
    private boolean feeAlertEnabled = true;
    int ttsChapterIndex = -1;
    int ttsPageIndex = -1;
    private ListenerWindowStatus menuWindowStatusListener = new MenuWindowStatusListener(this);
    boolean isNoteCircle = false;
    private Runnable delayedHideTask = new DelayedHideTask(this);
    boolean isSearchMode = false;
    ListenerWindowStatus windowStatusListener = new PanelWindowStatusListener(this);
    ReadMenuListener readMenuListener = new BrowserReadMenuListener(this);
    ReadStyleListener readStyleListener = new BrowserReadStyleListener(this);
    ReadLightListener readLightListener = new BrowserReadLightListener(this);
    ReadLayoutListener readLayoutListener = new BrowserReadLayoutListener(this);
    IWindowMenu windowMenu = new BrowserWindowMenu(this);
    ListenerMenuBar menuBarListener = new BrowserMenuBarListener(this);
    private Runnable delayedRefreshTask = new DelayedRefreshTask(this);
    private WebWindowListener webWindowListener = new BrowserWebWindowListener(this);
    private CommonWindowListener commonWindowListener = new BrowserCommonWindowListener(this);
    ActionObservable.ActionReceiver actionReceiver = new BrowserActionReceiver(this);
    private boolean hasCheckedFont = false;

    public BookBrowserFragment() {
        setPresenter(new ChapterFeePresenter(this));
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        txtActivity = (Activity_BookBrowser_TXT) getActivity();
        isDirectOpen = false;
        isReloadNeeded = false;
        lastTouchY = 0;
        pendingChapter = -1;
        ChapFeeLog.Recorder.getInstance().clear();
        // Arguments are read only when no book is held yet, so a book that is already set is not
        // overwritten by the arguments.
        if (book == null) {
            Bundle arguments = getArguments();
            jumpBundle = arguments.getBundle(Activity_BookBrowser_TXT.KEY_EXTRA_BUNDLE);
            bookPath = arguments.getString(Activity_BookBrowser_TXT.KEY_FILE_PATH);
            bookId = arguments.getString(Activity_BookBrowser_TXT.KEY_BOOK_ID, "");
            int chapIndex = arguments.getInt(Activity_BookBrowser_TXT.KEY_CHAP_INDEX, -1);
            boolean ignorePosition = arguments.getBoolean(Activity_BookBrowser_TXT.KEY_IGNORE_POSITION, false);
            boolean shelfHide = arguments.getBoolean(Activity_BookBrowser_TXT.KEY_SHELF_HIDE, false);
            isDirectOpen = arguments.getBoolean(Activity_BookBrowser_TXT.KEY_DIRECT_OPEN, false);
            openSource = arguments.getInt(Activity_BookBrowser_TXT.KEY_OPEN_SOURCE, 0);
            String position = arguments.getString(Activity_BookBrowser_TXT.KEY_POSITION);
            // An empty or missing path cannot be opened; the jump flag is cleared here too,
            // because the normal reset further down is never reached on this branch.
            if (bookPath == null || "".equals(bookPath)) {
                Activity_BookBrowser_TXT.isJumpToChapter = false;
                handleOpenError(5);
                getActivity().finish();
                return null;
            }
            book = BaseBook.create(bookPath);
            if (book != null) {
                book.setDirectOpen(isDirectOpen);
                if (book.getBookItem() != null && TextUtils.isEmpty(bookId)) {
                    bookId = String.valueOf(book.getBookItem().mBookID);
                }
            }
            // A chapter index takes precedence over a saved position string. The index is used
            // only when the activity's jump flag is set, and a null position built from it leaves
            // the book's own position in place.
            if (book != null && !ignorePosition) {
                if (chapIndex >= 0) {
                    if (Activity_BookBrowser_TXT.isJumpToChapter) {
                        String chapPosition = core.createPosition(chapIndex, 0, false);
                        if (chapPosition != null) {
                            book.setPosition(chapPosition);
                        }
                    }
                } else if (!TextUtils.isEmpty(position)) {
                    book.setPosition(position);
                }
            }
            if (book != null && shelfHide) {
                // Assumes the book item is non-null whenever the book is, just as the code after
                // the null check below does.
                book.getBookItem().mShelfHide = true;
            }
            // The jump flag is static and applies to a single open only, so it is cleared after
            // every read of the arguments.
            Activity_BookBrowser_TXT.isJumpToChapter = false;
        }
        txtActivity.setRequestedOrientation(0);
        rootView = View.inflate(getActivity(), com.vellelor.iReaderFree.R.layout.browser_txt, null);
        contentFrame = (FrameLayout) rootView.findViewById(com.vellelor.iReaderFree.R.id.brower_txt_id);
        ConfigMgr.getInstance().mBakDBBookOpening = false;
        BookOpenRecorder.getInstance().setPath("");
        // This exit check runs before the null-book check, so finishing for that reason reports no
        // open failure.
        if (shouldExit()) {
            finish();
            return null;
        }
        if (book == null) {
            APP.showToast(com.vellelor.iReaderFree.R.string.tip_openbook_fail);
            reportOpenFail(4, bookPath);
            finish();
            return null;
        }
        int syncBookId = CloudRestore.State.getInstance().getBookId();
        // A restore id of zero or less means there is no pending restore, so the book is marked as
        // synced only on a positive id that matches.
        if (syncBookId > 0 && syncBookId == getCurrentBookId()) {
            isSyncedBook = true;
        } else {
            isSyncedBook = false;
        }
        String readPosition = book.getPosition();
        // With no saved position reading starts at chapter 0, and the presenter is initialised
        // with that index.
        int chapterIndex = StringUtil.isEmpty(readPosition) ? 0 : core.getPositionChapIndex(readPosition);
        bookTypeName = BookTypes.Names.nameOf(book.getBookItem().mType);
        mPresenter.init(book.getBookItem(), chapterIndex, bookTypeName);
        isChapterLoaded = false;
        readBookState = new ReadBookState();
        readBookState.setBook(book);
        // The layout core is passed as it stands at this point; initCore() runs later in onStart.
        ttsController = new TtsController(APP.getAppContext(), layoutCore, book);
        initViews();
        OnlineReadState.getInstance().setBookId(book.getBookItem().mID);
        // On Meizu devices from API 14 up to, but not including, 23, the content frame is given
        // system UI visibility flag 2.
        if (Build.VERSION.SDK_INT < 23 && Build.VERSION.SDK_INT >= 14 && !TextUtils.isEmpty(Build.BRAND)
                && "Meizu".equalsIgnoreCase(Build.BRAND)) {
            contentFrame.setSystemUiVisibility(2);
        }
        // The chapter list window keeps its tab and scroll state in statics; they are reset so a
        // new book does not start where the previous one left off.
        WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
        WindowUIChapList.gMarkLastIndex = 0;
        WindowUIChapList.gMarkLastOffset = 0;
        WindowUIChapList.gNotesLastIndex = 0;
        WindowUIChapList.gNotesLastOffset = 0;
        GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);
        syncListener = new ConfigChangeListener(this);
        ideaManager = new IdeaManager(book.getBookItem());
        // The book gets only a weak reference, so the manager is owned by this fragment and
        // released in onDestroy.
        book.setIdeaManagerRef(new WeakReference<IdeaManager>(ideaManager));
        IntentFilter filter = new IntentFilter("action_delete_idea");
        filter.addAction("ACTION_TTS_CHANGE_VOICE");
        filter.addAction("ACTION_TTS_PLAY_BY_NOTIFICATION");
        // Registered here and unregistered in onDestroy; the three actions cover idea deletion and
        // TTS voice and notification playback.
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);
        initObservers();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Any failure while creating the core or opening the book, including an Error, closes the
        // activity instead of crashing.
        try {
            initCore();
            openBook();
        } catch (Throwable e) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFinishing()) {
            return;
        }
        if (ttsController != null) {
            ttsController.setForeground(true);
        }
        isPaused = false;
        restoreAutoOrder();
        updateScreenState();
        if (shouldExit()) {
            return;
        }
        // When online read state changed and the book is no longer available, the book record is
        // updated and the reader closes. The state is reset only after finish() has been called.
        if (OnlineReadState.getInstance().isChanged()) {
            isDirectOpen = false;
            if (!OnlineReadState.getInstance().isAvailable()) {
                BaseBook.updateBook(book.getBookItem());
                finish();
                OnlineReadState.getInstance().reset();
                return;
            }
        }
        // A pending fee result forces a reload. If a chapter fee jump was pending, the fee is
        // cancelled and the chapter is reloaded with the marker -9527. Otherwise the result is
        // cleared, and a download started for this same file closes the reader.
        if (FeeResultManager.getInstance().hasResult()) {
            isReloadNeeded = true;
            if (FeeResultManager.getInstance().isAutoOrderChanged() && book.getBookItem() != null) {
                book.getBookItem().mAutoOrder = FeeResultManager.getInstance().getAutoOrder();
            }
            boolean downloadStarted = FeeResultManager.getInstance().isDownloadStarted();
            String downloadFile = FeeResultManager.getInstance().getFilePath();
            if (isFeeJumpPending) {
                FeeResultManager.getInstance().cancelChapterFee();
                ChapFeeLog.Recorder.getInstance().clear();
                ChapFeeLog.Recorder.getInstance().append("chapFee,onResume,bookId=" + book.getBookItem().mBookID + ",chapter=-9527");
                reloadChapter(book.getBookItem().mBookID, -9527);
            } else {
                // Marks the item with download status 3 and the fee download URL, but only when
                // the download belongs to this book's file.
                if (downloadStarted && book.getBookItem().mFile.equals(downloadFile)) {
                    book.getBookItem().mDownStatus = 3;
                    book.getBookItem().mDownUrl = FeeResultManager.getInstance().getDownloadUrl();
                }
                FeeResultManager.getInstance().clearResult();
            }
            if (downloadStarted && book.getBookItem().mFile.equals(downloadFile) && !isFeeJumpPending) {
                finish();
                return;
            }
            // The fee jump flag is cleared on every path through the fee branch that does not
            // return.
            isFeeJumpPending = false;
        } else if (ShelfState.Status.getInstance().shouldClose()) {
            isDirectOpen = false;
            ShelfState.Status.getInstance().setShouldClose(false);
            finish();
            return;
        }
        // A cloud refresh also sets pending action 2 on the presenter, except for books whose fee
        // unit is 20.
        if (CloudRestore.State.getInstance().needsRefresh()) {
            isReloadNeeded = true;
            CloudRestore.State.getInstance().setNeedsRefresh(false);
            if (mPresenter != null && 20 != book.getBookItem().mFeeUnit) {
                ((ChapterFeePresenter) mPresenter).pendingAction = 2;
            }
        }
        refreshReadState();
        refreshStatusBar();
        onReaderResume();
        contentRoot.setEnabled(true);
        refreshScreenOn();
        txtActivity.setBrightnessToConfig();
        // Auto scroll resumes only when the window with id 900000001 is not showing, so it stays
        // suspended while that window is open.
        if (layoutCore != null && mControl != null && !mControl.isShowing(900000001)) {
            layoutCore.onResumeAutoScroll();
        }
        // Resets the content offset only when it is still translated and no message 910038 is
        // queued, so a queued move is not cut short.
        if (Build.VERSION.SDK_INT >= 14 && offsetController != null && !getHandler().hasMessages(910038) && contentRoot != null
                && contentRoot.getTranslationY() != 0.0F) {
            offsetController.reset(1);
        }
        // A reposition deferred while paused runs once here, after which its flag and index are
        // reset.
        if (pendingReposition) {
            reposition();
            pendingReposition = false;
            repositionIndex = -1;
        }
        if (menuBar != null && menuBar.isShown()) {
            menuBar.refreshChapUI();
        }
        // Reading time is tracked only while TTS is not playing; listening time is tracked
        // separately.
        if (ttsController == null || !ttsController.isPlaying()) {
            if (readStatsTracker != null) {
                readStatsTracker.resume();
            }
            startReadTimer();
        }
        if (ConfigMgr.getInstance().getGeneralConfig().mReadNightMode) {
            rootView.invalidate();
        }
    }

    private void restoreFromCloud(boolean force, int chapterIndex) {
        // Only one restore runs for each pending request, because the request is cleared before
        // the load starts. The progress dialog can cancel it.
        if (isCloudRestoreEnabled() && CloudRestore.State.getInstance().hasPendingRestore()) {
            isReloadNeeded = true;
            CloudRestore.State.getInstance().clearPendingRestore();
            APP.showProgressDialog(getActivity(), UiStrings.waiting, new CloudRestore.State.CancelListener());
            CloudRestore.Loader.getInstance().restore(new CloudRestoreCallback(this, force, chapterIndex));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ttsController != null) {
            ttsController.setForeground(false);
        }
        // Progress is saved on every pause, since onStop and onDestroy may not be reached before
        // the process is killed.
        isPaused = true;
        saveProgress();
        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
        }
        if (book != null) {
            // The stored touch point is cleared so it is not reused after the fragment resumes.
            book.setTouchPosition(0.0F, 0.0F);
        }
        onReaderPause();
        stopReadTimer();
        if (readStatsTracker != null) {
            readStatsTracker.pause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * A cached auto-order value overrides the book item's own. The cache is cleared in onDestroy.
     */
    private void restoreAutoOrder() {
        if (book != null) {
            BookItem item = book.getBookItem();
            if (item != null && AutoOrderCache.getInstance().contains(item.mBookID)) {
                item.mAutoOrder = AutoOrderCache.getInstance().get(item.mBookID);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebWindowManager.getInstance().setListener((WebWindowListener) null);
        AutoOrderCache.getInstance().clear();
        GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);
        // The observer may never have been created if the view failed to build, hence the null
        // check.
        if (contentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        }
        if (highLighter != null) {
            highLighter.recycle();
        }
        if (ttsController != null) {
            ttsController.stop(BID.RecordType.notRecord, true);
        }
        if (layoutCore != null) {
            layoutCore.close();
        }
        if (mControl != null) {
            mControl.clear();
        }
        releaseResources();
        txtActivity.setBrightnessToSystem();
        if (ttsController != null) {
            ttsController.release();
            ttsController.releaseNotification();
            ttsController.setStateListener((TtsStateListener) null);
        }
        if (ideaManager != null) {
            // The manager is released with the current chapter id before being dropped, and the
            // book's weak reference to it is cleared to match.
            ideaManager.release(chapterId);
        }
        ideaManager = null;
        syncListener = null;
        if (book != null) {
            book.setIdeaManagerRef((WeakReference) null);
        }
        // Unregistering can throw if registration never happened, for example when onCreateView
        // returned early; that exception is ignored.
        try {
            ActionManager.unregisterBroadcastReceiver(actionReceiver);
        } catch (Exception e) {}
        FeeResultManager.getInstance().release();
    }
}
