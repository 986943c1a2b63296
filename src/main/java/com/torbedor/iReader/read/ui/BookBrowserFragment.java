/*
 * Runs the reading screen for one book. onCreateView turns the launch arguments into a BaseBook
 * and a start position, onStart builds the native LayoutCore and opens the book asynchronously,
 * and the core reports back through handler messages. handleMessage routes those messages to the
 * open, download, DRM, fee, highlight, TTS and gallery handlers. Floating windows are shown and
 * dismissed through mControl under numeric ids, and some ids are shared by more than one window.
 * Much of the flow turns on isFromNetwork, which is set near the end of the first successful
 * onBookOpenSuccess: before that most failures close the reader, afterwards only the core is told.
 * Leaving normally goes through finish(), which may stop to offer the shelf or an offline-download
 * dialog before exitReader releases the core and closes the host.
 */
package com.torbedor.iReader.read.ui;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import app.bookshelf.model.BookMeta;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;
import app.epub.SerializedEpubHelper;
import app.notes2.NoteListDialog;
import app.notes2.PublicNoteDialog;
import app.readstats.ReadStatsTracker;
import app.notes2.CataloguePanel;
import app.notes2.MarkNotePanel;
import panel.DownloadPanel;
import bookinfo.BookUpdateChecker;
import app.cloudsync.BookExtraHelper;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.Entrance.WeixinSchemeHandler;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.SerialEpubChapterItem;
import com.torbedor.iReader.JNI.reflect.JNIPaintInfobar;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Platform.Collection.behavior.EventMapData;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CODE;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.fee.FeeResultManager;
import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.idea.ActionObservable;
import com.torbedor.iReader.idea.IdeaListPaging;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.IdeaPageState;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.online.DownloadInfo2;
import com.torbedor.iReader.online.OnlineReadState;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.ChapterBook;
import com.torbedor.iReader.read.Book.SerializedEpubBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Config.Config_Read;
import com.torbedor.iReader.read.Core.Class.BookOpenRecorder;
import com.torbedor.iReader.read.Core.Class.OpenFailInfo;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.Core.RenderConfig;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tts.TtsController;
import com.torbedor.iReader.read.Tts.TtsStateListener;
import com.torbedor.iReader.read.ui.LannoRiaLinkHandler;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.theme.loader.ThemeLoader;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.NetworkInfoUtil;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.tools.StringTool;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.listener.ReadLayoutListener;
import com.torbedor.iReader.ui.extension.view.listener.ReadLightListener;
import com.torbedor.iReader.ui.extension.view.listener.ReadMenuListener;
import com.torbedor.iReader.ui.extension.view.listener.ReadStyleListener;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.model.NoteShareInfo;
import com.torbedor.iReader.ui.model.PublicNoteInfo;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindowListener;
import com.torbedor.iReader.ui.view.bookCityWindow.OnTextInputListener;
import com.torbedor.iReader.ui.view.bookCityWindow.OnTitleClickListener;
import com.torbedor.iReader.ui.view.bookCityWindow.PayUrlListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WebWindowListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WebWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.view.widget.dialog.helper.BottomMenuDialogHelper;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.IWindowMenu;
import com.torbedor.iReader.ui.window.ListenerMenuBar;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAddShelfNotice;
import com.torbedor.iReader.ui.window.WindowAllFont;
import com.torbedor.iReader.ui.window.WindowAutoScroll;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowReadMenuBar;
import com.torbedor.iReader.ui.window.WindowReadNoteHighlight;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import com.torbedor.iReader.ui.window.WindowReadTTS;
import com.torbedor.iReader.ui.window.WindowSite;
import com.torbedor.iReader.ui.window.WindowUIChapList;
import com.torbedor.net.netHelper.NetHelper;
import com.vellelor.iReaderFree.R;
import download3.ChapPackDownloadTask;
import download3.DownloadOrderManager;
import download3.DrmTokenTask;
import download3.ReadOrderManager;
import download3.SerializedEpubDownloadTask;
import feelog.ChapFeeChecker;
import feelog.ChapFeeLogger;
import guide.GuideHelper;
import idea.ServerIdeaDao;
import idea.ServerIdeaNumDao;
import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import reader.helper.BookFormatUtils;
import readguide.ReadCenterGuide;
import stat.StatLogger;
import statevent.EventType;
import statusbar.StatusBarHelper;
import task.TaskCallback;
import executor.TaskExecutor;

/**
 * The host must be Activity_BookBrowser_TXT, because onCreateView casts to it. As JNIEventCallback
 * the fragment answers the core's idea-count and html-page queries. As JNITokenLoader it supplies
 * DRM token bytes. As EpubFontSwitchObserver it follows the global font switch while it is
 * registered, which is between onCreateView and onDestroy.
 */
public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter> implements JNIEventCallback,
        JNITokenLoader, GlobalObserver.EpubFontSwitchObserver {
    /**
     * Re-applies the layout configuration when IdeaManager finishes loading chapter ids that
     * include the chapter now on screen. The fragment is held through a WeakReference, so a load
     * that finishes after the fragment is gone does not keep it reachable and simply returns.
     */
    private static class ConfigChangeListener implements IdeaManager.ChapterIdsCallback {
        private WeakReference<BookBrowserFragment> fragmentRef;

        public ConfigChangeListener(BookBrowserFragment fragment) {
            fragmentRef = new WeakReference<BookBrowserFragment>(fragment);
        }

        @Override
        public void onChapterIdsLoaded(boolean bOK, ArrayList<Integer> chapterIds) {
            // Nothing to do once the fragment has been collected, or before initLayoutCore has
            // created its core.
            if (fragmentRef == null || fragmentRef.get() == null || fragmentRef.get().layoutCore == null) {
                return;
            }
            // chapterId is one-based (getChapIndexCur() + 1), so the loaded ids are compared in
            // that numbering. A match re-applies the settings and schedules one coalesced redraw.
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
        /**
         * Cached statically after the first successful lookup and shared by every caller.
         * setButtonBrightness does nothing until isSupported has succeeded once, so callers must
         * ask isSupported first.
         */
        private static Field buttonBrightnessField;

        static boolean isSupported() {
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                // getField finds only public fields. When the field is absent the cache stays null
                // and false is returned, so the next call repeats the whole lookup.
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
         * Writes the brightness into params through the cached field. Reflection failures are
         * printed and ignored, and params is then left unchanged.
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
    /**
     * Raised by onActivityResult when request codes 9, 17 or 18 come back. It is static, so every
     * instance shares it.
     */
    public static boolean isFeeCheckPending;
    private boolean isCatalogReady;
    boolean isImmersive;
    private String curPage;
    String feeUrl;
    String bookId;
    /**
     * While true, animatePageChange returns without starting another snapshot animation.
     */
    boolean isAnimating;
    /**
     * Set by the core's book-open-start message through onBookOpenStart, and cleared by
     * openChapterTail and exitReader. shouldReopenBook and finish treat a new book as temporary
     * only while it is set.
     */
    private boolean isOpeningBook;
    /**
     * Set by finishOpenFailure. exitReader then withholds the RESULT_OK that it would otherwise
     * return.
     */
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
    BookVideoView popupController;
    AnimController animController;
    BookMarkController bookMarkController;
    private ViewHighLight viewHighLight;
    private FrameLayout contentFrame;
    /**
     * showSyncProgressDialog sets this once its first checks pass and returns early while it is
     * set, so the cloud-progress prompt is weighed at most once.
     */
    boolean isAutoPageTurning;
    /**
     * When set, onResume calls reposition() and then clears it together with repositionIndex.
     */
    private boolean pendingReposition;
    private boolean isRefreshPending;
    boolean isDirty;
    private DictPlugin dictPlugin;
    private float pageFlipThreshold;
    private int lastTouchY;
    Activity_BookBrowser_TXT txtActivity;
    private View rootView;
    /**
     * Set by onBookReady after a successful open. finish() skips the shelf logic when neither this
     * flag nor the core says the book opened, and startReadTimer arms the rest reminder only once
     * it is set.
     */
    boolean isBookOpened;
    IReadWidget readWidget;
    AbsWindow autoScrollWindow;
    WindowReadTTS ttsWindow;
    private WindowAllFont allFontWindow;
    ReadStatsTracker readStatsTracker;
    ReadStatsTracker listenStatsTracker;
    private ContentObserver contentObserver;
    private boolean isSyncedBook;
    /**
     * The catalogue panel made by startCatalogTask. Its progress and download callbacks are what
     * getPurchaseInfo and getBuyInfo hand to chapter-pack downloads, so both return null until the
     * panel has been opened.
     */
    CataloguePanel bookDownloadCallback;
    app.notes2.NoteListDialog noteListDialog;
    String bookFilePath;
    private ContentOffsetController offsetController;
    DownloadPanel downloadPanel;
    /** Whether the last request that ResponseCallback saw came back with status 0. */
    boolean mStatusOk;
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
    app.notes2.PublicNoteDialog publicNoteDialog;
    com.torbedor.iReader.Platform.Share.BookShareDialog shareDialog;
    Bundle jumpBundle;
    BottomMenuDialogHelper menuDialog;
    private int chapterRetryCount;
    private boolean hasScrolled;
    boolean isLongPressing;
    private boolean isClicked;
    /**
     * False until the first onBookOpenSuccess runs to near its end. Many handlers close the reader
     * on failure while it is false and only notify the core once it is true. Statistics report it
     * as isOpenBook "1" before and "0" after.
     */
    boolean isFromNetwork;
    String pendingUrl;
    private boolean isBookLoadSkipped;
    /**
     * Created once in initLayoutCore and reused when the view is recreated. It is closed in
     * exitReader and in onDestroy.
     */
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
    /**
     * applyReadConfig and updateFullscreenBackground use this as the layout width in pixels, and
     * chapIndexEnd as the height. At -1 or 0, applyReadConfig falls back to the display size.
     */
    int chapIndexStart = -1;
    int chapIndexEnd = -1;
    Time currentTime = new Time();
    /**
     * Marks a chapter load that waits on login or purchase. It is paired with highlightIndex,
     * which holds that chapter. Both are reset to false and -1 whenever the wait ends or is
     * abandoned.
     */
    boolean isLoading = false;
    MotionEvent touchMoveEvent = null;
    public MotionEvent touchEvent = null;
    MotionEvent lastMotionEvent = null;
    private boolean pageTurnEnabled = true;
    private OpenFailInfo openFailInfo = new OpenFailInfo();
    boolean isForeground = true;
    boolean hasPendingOpen = false;
    public String bookTypeName = "";
    private ArrayMap<String, String> bookExtras = new ArrayMap<>();
    /**
     * One-based index of the chapter on screen (core index + 1), and -1 before the first open.
     * Ideas are refreshed for this value, and onDestroy closes the manager for it.
     */
    private int chapterId = -1;
    /**
     * A chapter-fee chapter number. requestDrmTokenInner treats a new request for the same number
     * as a repeat and fails the open with code 8. onPageNavigated drops it unless it names the
     * chapter right after the current one.
     */
    int mPendingChapter = -1;
    boolean isFeeJumpPending = false;
    boolean isFeeWindowShown = false;
    /**
     * Chapter for reposition() to go to. -1 means lay the current page out again instead.
     */
    int repositionIndex = -1;
    private int[] readPadding = {0, 0, 0, 0};
    private int edgePadding = Util.dipToPixel2(6);
    private boolean isExitPending = false;
    private boolean feeAlertEnabled = true;
    int ttsChapterIndex = -1;
    int ttsPageIndex = -1;
    /**
     * The listener objects below are built once per fragment, each constructed with this fragment,
     * so windows receive the same instances every time.
     */
    private ListenerWindowStatus menuWindowStatusListener = new NoOpWindowListener(this);
    boolean isNoteCircle = false;
    private Runnable delayedHideTask = new DelayedHideTask(this);
    boolean isSearchMode = false;
    ListenerWindowStatus windowStatusListener = new NoOpWindowListener(this);
    ReadMenuListener readMenuListener = new BrowserReadMenuListener(this);
    ReadStyleListener readStyleListener = new BrowserReadStyleListener(this);
    ReadLightListener readLightListener = new BrowserReadLightListener(this);
    ReadLayoutListener readLayoutListener = new BrowserReadLayoutListener(this);
    IWindowMenu windowMenu = new MenuItemClickListener(this);
    ListenerMenuBar menuBarListener = new ReadMenuBarListener(this);
    private Runnable delayedRefreshTask = new DelayedRefreshTask(this);
    private WebWindowListener webWindowListener = new BrowserWebWindowListener(this);
    private CommonWindowListener commonWindowListener = new BrowserCommonWindowListener(this);
    ActionObservable.ActionReceiver actionReceiver = new TtsActionReceiver(this);
    private boolean hasCheckedFont = false;

    /**
     * The presenter is set here, before any lifecycle call, because onCreateView already records
     * the book click through mPresenter.
     */
    public BookBrowserFragment() {
        setPresenter(new ChapterFeePresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        // Both host fields point at the same activity. The cast throws ClassCastException if the
        // fragment is hosted by another activity.
        txtActivity = activity = (Activity_BookBrowser_TXT) getActivity();
        isDirectOpen = false;
        isReloadNeeded = false;
        lastTouchY = 0;
        pendingChapter = -1;
        // The chapter-fee log starts empty for every view created.
        ChapFeeLogger.getInstance().clear();
        // book survives a view recreation. The arguments are therefore read only on the first
        // creation, and otherwise the existing book keeps its position.
        if (book == null) {
            Bundle arguments = getArguments();
            jumpBundle = arguments.getBundle(Activity_BookBrowser_TXT.EXTRA_NOTE_INFO);
            bookPath = arguments.getString(Activity_BookBrowser_TXT.EXTRA_FILE_PATH);
            bookId = arguments.getString(Activity_BookBrowser_TXT.EXTRA_BOOK_ID, "");
            // -1 when no chapter was requested.
            int chapIndex = arguments.getInt(Activity_BookBrowser_TXT.EXTRA_CHAP_INDEX, -1);
            boolean ignorePosition = arguments.getBoolean(Activity_BookBrowser_TXT.EXTRA_IGNORE_POSITION, false);
            boolean shelfHide = arguments.getBoolean(Activity_BookBrowser_TXT.EXTRA_SHELF_HIDE, false);
            isDirectOpen = arguments.getBoolean(Activity_BookBrowser_TXT.EXTRA_DIRECT_OPEN, false);
            openSource = arguments.getInt(Activity_BookBrowser_TXT.EXTRA_OPEN_SOURCE, 0);
            String position = arguments.getString(Activity_BookBrowser_TXT.EXTRA_READ_POSITION);
            // Without a path there is nothing to open. The failure is reported as code 5, the host
            // finishes and no view is returned.
            if (bookPath == null || "".equals(bookPath)) {
                Activity_BookBrowser_TXT.sLoadFinished = false;
                showOpenFailure(5);
                getActivity().finish();
                return null;
            }
            // createBook can return null. That case is reported further down with code 4, after
            // the view has been inflated.
            book = BaseBook.createBook(bookPath);
            if (book != null) {
                book.setNeedReload(isDirectOpen);
                // An id passed in the arguments wins. The shelf record's id is used only when none
                // was given.
                if (book.getBookItem() != null && TextUtils.isEmpty(bookId)) {
                    bookId = String.valueOf(book.getBookItem().mBookID);
                }
            }
            // Start position precedence: ignorePosition keeps the book's own position; otherwise a
            // non-negative chapter index wins over a position string. The index is honoured only
            // while sLoadFinished is true, as the first page of that chapter
            // (createPosition(chapIndex, 0, false)). If createPosition returns null the book keeps
            // its own position.
            if (book != null && !ignorePosition) {
                if (chapIndex >= 0) {
                    if (Activity_BookBrowser_TXT.sLoadFinished) {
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
                book.getBookItem().mShelfHide = true;
            }
            // Cleared after every first creation, so a later launch must raise it again before its
            // chapter index is honoured.
            Activity_BookBrowser_TXT.sLoadFinished = false;
        }
        // 0 is the platform's ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE value.
        txtActivity.setRequestedOrientation(0);
        rootView = View.inflate(getActivity(), com.vellelor.iReaderFree.R.layout.browser_txt, null);
        contentFrame = (FrameLayout) rootView.findViewById(com.vellelor.iReaderFree.R.id.brower_txt_id);
        // Both open-state markers are reset before the book is checked, so a failure below does
        // not leave them set from an earlier open.
        ConfigMgr.getInstance().mBakDBBookOpening = false;
        BookOpenRecorder.getInstance().setPath("");
        // Checked after inflation but before any registration, so leaving here needs no cleanup.
        if (shouldExit()) {
            finish();
            return null;
        }
        // A book that could not be created is reported as unsupported (code 4), with its path.
        if (book == null) {
            APP.showToast(com.vellelor.iReaderFree.R.string.tip_openbook_fail);
            showOpenFailWithMessage(4, bookPath);
            finish();
            return null;
        }
        // isSyncedBook is true only when the cloud-restore state names this book by a positive id.
        // An id of 0 or a different id leaves it false.
        int syncBookId = CloudRestore.State.getInstance().getBookId();
        if (syncBookId > 0 && syncBookId == getBookId2()) {
            isSyncedBook = true;
        } else {
            isSyncedBook = false;
        }
        String readPosition = book.getPosition();
        // An empty stored position counts as chapter 0 for the click record.
        int chapterIndex = StringUtil.isEmpty(readPosition) ? 0 : core.getPositionChapIndex(readPosition);
        bookTypeName = BookFormatUtils.getFileTypeName(book.getBookItem().mType);
        mPresenter.recordBookClick(book.getBookItem(), chapterIndex, bookTypeName);
        isChapterLoaded = false;
        readBookState = new ReadBookState();
        readBookState.setBook(book);
        // On a first creation layoutCore is still null here. initLayoutCore later hands the core
        // over through setBookCore.
        ttsController = new TtsController(APP.getAppContext(), layoutCore, book);
        // Must follow the TtsController creation, because initViews copies ttsController into
        // mTtsController, which the rest of the class uses.
        initViews();
        OnlineReadState.getInstance().setBookId(book.getBookItem().mID);
        // On Meizu devices from API 14 up to, but not including, 23, the content frame is given
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && !TextUtils.isEmpty(Build.BRAND)
                && "Meizu".equalsIgnoreCase(Build.BRAND)) {
            contentFrame.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        // Resets the chapter-list window's static tab and scroll memory, so that window opens on
        // the chapter tab for this book.
        WindowUIChapList.gTabIndex = WindowUIChapList.CHAPTER_INDEX;
        WindowUIChapList.gMarkLastIndex = 0;
        WindowUIChapList.gMarkLastOffset = 0;
        WindowUIChapList.gNotesLastIndex = 0;
        WindowUIChapList.gNotesLastOffset = 0;
        // Unregistered again in onDestroy.
        GlobalObserver.getInstance().registerEpubFontSwitchObserver(this);
        syncListener = new ConfigChangeListener(this);
        // The book holds the IdeaManager only weakly. onDestroy clears that reference and closes
        // the manager.
        ideaManager = new IdeaManager(book.getBookItem());
        book.setCallbackRef(new WeakReference<IdeaManager>(ideaManager));
        // Idea deletion and two TTS actions reach actionReceiver through ActionManager. onDestroy
        // unregisters it.
        IntentFilter filter = new IntentFilter("action_delete_idea");
        filter.addAction("ACTION_TTS_CHANGE_VOICE");
        filter.addAction("ACTION_TTS_PLAY_BY_NOTIFICATION");
        ActionManager.registerBroadcastReceiver(actionReceiver, filter);
        // Registers the time/battery receiver and the brightness observer. releaseResources and
        // onDestroy undo both.
        initObservers();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The core must exist before startReading, which gives it to the book. Any Throwable
        // during setup closes the host directly, bypassing finish() and its shelf handling.
        try {
            initLayoutCore();
            startReading();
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
        // TTS learns that it is in the foreground again before anything below can close the
        // reader.
        if (ttsController != null) {
            ttsController.setForeground(true);
        }
        isPaused = false;
        // Restores the book's auto-order flag from ReadStateCache, when an entry exists for it.
        restoreAutoOrder();
        updateScreenState();
        if (shouldExit()) {
            return;
        }
        // The online state changed while the reader was away. If the book is no longer available,
        // its record is saved and the reader closes.
        if (OnlineReadState.getInstance().isChanged()) {
            isDirectOpen = false;
            if (!OnlineReadState.getInstance().isAvailable()) {
                DBAdapter.getInstance().updateBook(book.getBookItem());
                finish();
                OnlineReadState.getInstance().reset();
                return;
            }
        }
        // A fee screen returned a result. Every path through this block marks the book for reload.
        if (FeeResultManager.getInstance().hasResult()) {
            isReloadNeeded = true;
            if (FeeResultManager.getInstance().isAutoOrderChanged() && book.getBookItem() != null) {
                book.getBookItem().mAutoOrder = FeeResultManager.getInstance().getAutoOrder();
            }
            boolean downloadStarted = FeeResultManager.getInstance().isDownloadStarted();
            String downloadFile = FeeResultManager.getInstance().getFilePath();
            // A pending fee jump discards the chapter result and asks for a DRM token again,
            // passing -9527 as the chapter. Otherwise, a download started for this very file sets
            // the book's download status to 3 and its URL before the result is cleared.
            if (isFeeJumpPending) {
                FeeResultManager.getInstance().cancelChapterFee();
                ChapFeeLogger.getInstance().clear();
                ChapFeeLogger.getInstance().append("chapFee,onResume,bookId=" + book.getBookItem().mBookID + ",chapter=-9527");
                requestDrmToken(book.getBookItem().mBookID, -9527);
            } else {
                if (downloadStarted && book.getBookItem().mFile.equals(downloadFile)) {
                    book.getBookItem().mDownStatus = 3;
                    book.getBookItem().mDownUrl = FeeResultManager.getInstance().getDownloadUrl();
                }
                FeeResultManager.getInstance().clearResult();
            }
            // The same download test again, after the result has been consumed: the reader closes
            // instead of continuing with the current file. A pending fee jump never closes here.
            if (downloadStarted && book.getBookItem().mFile.equals(downloadFile) && !isFeeJumpPending) {
                finish();
                return;
            }
            isFeeJumpPending = false;
        } else if (ShelfState.Status.getInstance().shouldClose()) {
            isDirectOpen = false;
            ShelfState.Status.getInstance().setShouldClose(false);
            finish();
            return;
        }
        // After a cloud restore the presenter's asset state is forced to 2, except for books with
        // fee unit 20.
        if (CloudRestore.State.getInstance().needsRefresh()) {
            isReloadNeeded = true;
            CloudRestore.State.getInstance().setNeedsRefresh(false);
            if (mPresenter != null && 20 != book.getBookItem().mFeeUnit) {
                ((ChapterFeePresenter) mPresenter).mAssetStatus = 2;
            }
        }
        // Rebuilds the reading trackers if the logged-in user changed, and resumes a fee chapter
        // that TTS was waiting on.
        checkUserAndResume();
        updateSystemBar();
        onResumeStub();
        // Re-enables the content that message 600 and message 627 disabled when they started a fee
        // screen.
        contentRoot.setEnabled(true);
        refreshScreenOn();
        txtActivity.setBrightnessToConfig();
        // Automatic scrolling resumes only when its settings window (id 900000001, as used by
        // showAutoScrollWindow) is not open.
        if (layoutCore != null && mControl != null && !mControl.isShowing(900000001)) {
            layoutCore.onResumeAutoScroll();
        }
        // A content view left shifted vertically is put back. This is skipped while
        // onConfigurationChanged has MSG_CANT_REFRSHPAGE queued, which it does for 100 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && offsetController != null && !getHandler().hasMessages(MSG.MSG_CANT_REFRSHPAGE) && contentRoot != null
                && contentRoot.getTranslationY() != 0.0F) {
            offsetController.reset(1);
        }
        // A deferred chapter jump or relayout runs now that the view is visible again.
        if (pendingReposition) {
            reposition();
            pendingReposition = false;
            repositionIndex = -1;
        }
        if (mMenuBar != null && mMenuBar.isShown()) {
            mMenuBar.refreshChapUI();
        }
        // Reading time is counted only when TTS is not playing. Page turns during playback go to
        // bookmarkManager through onPageNavigated instead.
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

    /**
     * Runs only with automatic cloud restore enabled and a pending restore. The pending flag is
     * cleared first, so the restore is requested once, behind a cancellable progress dialog, and
     * RestoreResultCallback receives the result.
     */
    private void restoreFromCloud(boolean force, int chapterIndex) {
        if (isCloudRestoreEnabled() && CloudRestore.State.getInstance().hasPendingRestore()) {
            isReloadNeeded = true;
            CloudRestore.State.getInstance().clearPendingRestore();
            APP.showProgressDialog(getActivity(), UiStrings.waitingRestore, new LoadCancelListener(this));
            CloudSyncManager.getInstance().restoreBook(layoutCore, getBookId2(), new RestoreResultCallback(this));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ttsController != null) {
            ttsController.setForeground(false);
        }
        isPaused = true;
        // Progress is stored before automatic scrolling is suspended and the timers stop.
        saveProgress();
        if (layoutCore != null) {
            layoutCore.onSuspendAutoScroll();
        }
        onPauseStub();
        // Pauses the reading tracker and withdraws a queued rest reminder, so the reminder
        // interval starts over in onResume.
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
     * ReadStateCache holds per-book auto-order overrides keyed by book id. onDestroy clears the
     * cache.
     */
    private void restoreAutoOrder() {
        if (book != null) {
            BookItem item = book.getBookItem();
            if (item != null && ReadStateCache.getInstance().hasState(item.mBookID)) {
                item.mAutoOrder = ReadStateCache.getInstance().getState(item.mBookID);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners and observers are detached first, so nothing calls back into the fragment
        // while the core is being closed.
        WebWindowManager.getInstance().setListener((WebWindowListener) null);
        ReadStateCache.getInstance().clear();
        GlobalObserver.getInstance().unRegisterEpubFontSwitchObserver(this);
        if (contentObserver != null) {
            getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        }
        if (highLighter != null) {
            highLighter.recycle();
        }
        // TTS is stopped before the core it reads from is closed.
        if (ttsController != null) {
            ttsController.stop(BID.FeeType.notRecord, true);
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
            ttsController.unregisterReceivers();
            ttsController.clearNotification();
            ttsController.setListener((TtsStateListener) null);
        }
        // The manager is closed for the last chapter shown, then dropped together with the book's
        // weak reference to it.
        if (ideaManager != null) {
            ideaManager.close(chapterId);
        }
        ideaManager = null;
        syncListener = null;
        if (book != null) {
            book.setCallbackRef((WeakReference) null);
        }
        // Failures while unregistering the action receiver are ignored. The fee result manager is
        // released last.
        try {
            ActionManager.unregisterBroadcastReceiver(actionReceiver);
        } catch (Exception e) {}
        FeeResultManager.getInstance().release();
    }
	
	/**
	 * The video popup from playVideo. dismissPopup stops a playing video and drops this reference.
	 */
	BookVideoView mPopupController;

	/**
	 * The same object as ttsController; initViews copies it here.
	 */
	TtsController mTtsController;
	
    /**
     * The image popup from showDrawStatePopup and openImage. In onKeyDown it sees keys right after
     * the gallery.
     */
    ImagePopup drawStateManager;
    
    IReadWidget mReadWidget;

    /**
     * The audio popup from playAudio. It sees key-down events only while it is playing.
     */
    AudioPlayer mGuideController;

    WindowReadMenuBar mMenuBar;

    /**
     * Set by message 607. Before it, finish() treats an unshelved new book as temporary according
     * to its database record; after it, according to the presenter's asset status.
     */
    public boolean feeDone;
    
    boolean isPageLoaded;

    private View anchorView;

    private BroadcastReceiver bookShelfReceiver;
    
    /**
     * Together with pendingFeeReturn, lets handleFeeReturn ask once for the re-fee page. It is set
     * back to true after every result of request 4096 that does not return early.
     */
    boolean isActive2 = true;

    private String lastAction;

	/**
	 * Tracker of type 1 from initBookmarkManager. onPageNavigated feeds it while TTS plays, and
	 * exitReader uploads it.
	 */
	ReadStatsTracker bookmarkManager;	
	/**
	 * Chapter of the load waiting on login or purchase. Chapter-fee requests in message 413 need
	 * it to be at least 1.
	 */
	int highlightIndex = -1;	
	
	private int mMarginPx = Util.dipToPixel2(6);
		
	private boolean mIsChapterLoaded;
	
	/**
	 * Tracker of type 2 from initExitListener, made once the book is open. startReadTimer and
	 * stopReadTimer run it, and exitReader uploads it.
	 */
	ReadStatsTracker exitListener;
	
	WindowWebView mCityWebView;

    /**
     * The note panel opened by openReader. Note edits, deletions and jumps returned from other
     * screens go to it first when it exists.
     */
    MarkNotePanel chargeCallback;
    
    private boolean isClosing;
    
    /**
     * Public-note dialog from showPublicNotes. The next field is the highlight list dialog from
     * showHighlights; deletions fall back to these two when no note panel exists.
     */
    app.notes2.PublicNoteDialog noteDetailListener;
    
    app.notes2.NoteListDialog ideaDetailListener;
    
    /**
     * Id of a highlight or note that addHighLightNote just added. It stays positive while the
     * annotation editor is open, and is reset to -1 once the idea is saved on return.
     */
    private long highLightId;
    
    boolean isRefreshScheduled = false;

    private DictPlugin mDictPlugin;
	
	boolean isAddedToShelf;
    
	private ViewHighLight highLightView;	
	
	/**
	 * While set, showOpenFailTip skips its open-failure statistics. requestDrmTokenInner and
	 * onBookOpenSuccess clear it.
	 */
	boolean isErrorRecovering;
	/**
	 * When set together with isActive2, handleFeeReturn sends message 627 once and clears it.
	 */
	boolean pendingFeeReturn;
	
	// Reflective access to WindowManager.LayoutParams.buttonBrightness
	static class ButtonBrightnessHelper
	{
		/**
		 * The same reflective lookup as ButtonBrightness, with its own static cache: a successful
		 * isSupported on one class does not make the other class's setter work.
		 */
		private static Field buttonBrightnessField;

		static boolean isSupported()
		{
			if (buttonBrightnessField != null)
			{
				return true;
			}
			
			try
			{
				Class clazz = Class.forName("android.view.WindowManager$LayoutParams");
				buttonBrightnessField = clazz.getField("buttonBrightness");
				return true;
			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (NoSuchFieldException e)
			{
				e.printStackTrace();
			}
			return false;
		}
		
		static void setButtonBrightness(WindowManager.LayoutParams lp, float brightness)
		{
			if (buttonBrightnessField == null)
			{
				return;
			}
			
			try
			{
				buttonBrightnessField.setFloat(lp, brightness);
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch (IllegalAccessException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back on window 900000000 in immersive mode closes that window and leaves the reader 100
		// ms later through BackKeyFinishTask, consuming the key.
		if (event.getAction() == KeyEvent.ACTION_DOWN && mControl.isShowing(900000000) && isImmersiveMode() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			mControl.dissmiss(900000000);
			getHandler().postDelayed(new BackKeyFinishTask(this), 100);
			return true;
		}
		// An open download panel takes the key first. Back closes it, and while the panel shows,
		// other keys are consumed here too and never reach mControl.
		if (downloadPanel != null && downloadPanel.isShowing())
		{
			
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
			{
				downloadPanel.dismiss();
				return true;
			}
			else if (mTtsController.isPlayerReady() && (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) || downloadPanel != null && downloadPanel.isShowing())
            {
                return true;
            }
		}
		// mControl gets the key next, so an open window can take it before the default dispatch.
		if (mControl.dispathKey(event))
        {
            return true;
        }
		return super.dispatchKeyEvent(event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    // Handlers are asked in a fixed order and the first one to take the key wins: gallery,
	    // image popup, video, playing audio, city web view history, city window, and then the key
	    // listener that forwards to the core.
	    if (galleryManager != null && galleryManager.handleKey(keyCode, event))
	    {
	        return true;
	    }
	    
	    if (drawStateManager != null && drawStateManager.onKey(keyCode, event))
	    {
	        return true;
	    }
	    
		if (mPopupController != null && mPopupController.onKeyDown(keyCode, event))
		{
			return true;
		}
		
		if (mGuideController != null && mGuideController.isPlaying() && mGuideController.onKeyDown(keyCode, event))
		{
			return true;
		}

        if (mCityWebView != null && mCityWebView.canGoBack())
        {
            mCityWebView.goBack();
            return true;
        }
        
		if (commonWindow != null && commonWindow.isShown())
        {
            CityWindowManager.getInstance().dismissWindow(4, commonWindow);
            return true;
        }
				
		if (keyListener != null)
		{
			boolean handled = keyListener.onKey(null, keyCode, event);
			if (handled)
			{
				return handled;
			}
		}
		
		// The search key opens the search window only when no other window is open, and the key is
		// still passed on to the base class.
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH && !mControl.hasShowWindow())
		{
		    showSearchWindow(false);
		}
		
		
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
    	// Only the video popup and the key listener see key-up events; the other popups react to
    	// key-down only.
    	if (mPopupController != null && mPopupController.onKeyUp(keyCode, event))
		{
			return true;
		}
    	
		if (keyListener != null)
		{
			boolean handled = keyListener.onKey(null, keyCode, event);
			if (handled)
			{
				return handled;
			}
		}
		
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean dispatchTouchEvent(android.view.MotionEvent ev)
	{
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// The last touch-down Y is kept for imageZoomWindow.show, which runs when the core
			// reports a horizontal scroll.
			lastTouchY = (int) ev.getY();
		}

		// A lift while MSG_HIGHLIGHT_SHOWVIEW is still queued cancels that message and clears the
		// selection, so a short press leaves no highlight overlay behind.
		if (ev.getAction() == MotionEvent.ACTION_UP && getHandler() != null && getHandler().hasMessages(MSG.MSG_HIGHLIGHT_SHOWVIEW))
		{
			getHandler().removeMessages(MSG.MSG_HIGHLIGHT_SHOWVIEW);
			clearHighLight();
		}
		
		// An active highlight view sees every event, in addition to the normal dispatch.
		if (highLightView != null && highLightView.isActive()) {
			highLightView.onTouchEvent(ev);
		}
		
		return super.dispatchTouchEvent(ev);
	}
	
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        
        switch (requestCode)
		{
		// Results from settings screens: the layout config is reloaded, the gesture detector is
		// rebuilt and a redraw is requested. Codes 17 and 18 also hide the navigation bar when no
		// reader window is open.
		case 9:
		    applyReadConfig();
		    initGestureDetector();
	        isFeeCheckPending = true;
			layoutCore.requestRender();
			break;
		case 17:
		case 18:
		    applyReadConfig();
		    hideNavBarWhenNoWindows();
            initGestureDetector();
            isFeeCheckPending = true;
            layoutCore.requestRender();
            break;
		// 4096 is the request code used to start ActivityFee, both by message 600 and by
		// startFeeActivity.
		case 4096:
		    if (resultCode == Activity.RESULT_CANCELED)
            {
                // handleFeeReturn returns true when a pending chapter load was abandoned. In that
                // case the pending fields are already reset and updateSystemBar is skipped.
                if (handleFeeReturn())
                {
                    return;
                }
            }
            else if(Activity.RESULT_OK == resultCode)
            {
                // A whole-book download request starts the chapter-pack download from the first
                // missing chapter (autoOrderChapterPack).
                if(intent != null && intent.getBooleanExtra("downloadWholeBook", false))
                {
                    autoOrderChapterPack();
                }
                // Resumes the chapter load that was waiting for this purchase, if isLoading is set
                // and highlightIndex holds a chapter.
                applyPendingState(isLoading, highlightIndex);

                // Coming back from a login made inside the fee screen opens the fee screen again.
                if(intent != null && intent.getBooleanExtra("from_login",false))
                {
                    openFeeActivity(0);
                }
                if (bookDownloadCallback != null)
                {
                    // Reattaches the catalogue panel's progress listener to a pack download that
                    // may be running under this book's key.
                    DownloadOrderManager.getInstance().attachListenerByKey(getBookIdText(), getPurchaseInfo());
                }

                onResumeStub();
                RefundManager.clearRefundLog(getBookId2());
                if (mMenuBar != null && mMenuBar.isShown()) {
                    // After a purchase the menu shows asset state 2, except for fee unit 20, and
                    // the add-to-shelf button is hidden.
                    if(20 != book.getBookItem().mFeeUnit) {
                        mMenuBar.setAssetsStatus(2);
                    }
                    mMenuBar.setAddBkVisible(false);
                }
            }
		    // Pending-load state is cleared only after applyPendingState has used it, on every
		    // path through this case that did not return early.
		    isLoading = false;
		    highlightIndex = -1;
		    isActive2 = true;
		    break;
		case CODE.CODE_LOGIN_ACTIVITY_NEW:
		    layoutCore.onStopAutoScroll();
            if (Activity.RESULT_OK == resultCode)
            {
                checkUserAndResume();
            }
            else
            {
                WeixinSchemeHandler.setLoginPending(false);
            }
            // A chapter load waited on this login. Success retries it through message 413. Failure
            // abandons it and closes the reader unless a chapter-fee book is already open.
            // updateSystemBar is skipped either way.
            if (isLoading)
            {
                if (Activity.RESULT_OK == resultCode)
                {
                    getHandler().sendEmptyMessage(413);
                }
                else
                {
                    isLoading = false;
                    highlightIndex = -1;
                    if(!isChapterFeeBook() || !isFromNetwork)
                    {
                        finish();
                    }
                }                
                return;
            }
		    break;
        case CODE.CODE_PUBLISHER_ANNO_READ_MENU:
        case CODE.CODE_PUBLISHER_ANNO_READ_POPUP:
            // Annotation editor result. The menu and popup codes share the saving rules; only the
            // popup code saves into the current highlight and closes the selection afterwards.
            if (Activity.RESULT_OK == resultCode && null != intent)
            {
                boolean isNochange = intent.getBooleanExtra("publisherNoChange", false);
                String content = intent.getStringExtra("publisherContent");
                if (!isNochange)
                {
                    String cid = intent.getStringExtra("publisherId");
                    boolean isOpen = intent.getBooleanExtra("isPublicNote", false);
                    // On devices that NetworkInfoUtil treats as unknown, a note is never made
                    // public.
                    if (NetworkInfoUtil.isUnknownDevice())
                    {
                        isOpen = false;
                    }
                    if (requestCode == CODE.CODE_PUBLISHER_ANNO_READ_POPUP)
                    {
                        // The public flag becomes saveHighLightIdea's isUrl argument, so a public
                        // note is saved with type 3 and a private one with type 2.
                        saveHighLightIdea(content, isOpen);
                    }
                    else if (chargeCallback != null)
                    {
                        chargeCallback.updateNote(cid, content, isOpen, false);
                    }
                    APP.showToast(R.string.release_success);
                }
                else if (TextUtils.isEmpty(content) && mPresenter != null && bookHighLight != null && highLightId > 0)
                {
                    // Unchanged and empty: a highlight that addHighLightNote just created is saved
                    // as a plain idea. highLightId is reset first, so this happens only once.
                    highLightId = -1;
                    mPresenter.saveIdea(book, bookHighLight);
                }
            }
            else if (mPresenter != null && bookHighLight != null && highLightId > 0)
            {
                // A cancelled or failed editor result does the same for a freshly created
                // highlight.
                highLightId = -1;
                mPresenter.saveIdea(book, bookHighLight);
            }
            if (requestCode == CODE.CODE_PUBLISHER_ANNO_READ_POPUP)
            {
                dismissHighLight(false);
            }
            break;
        // Result of the note detail screen opened by launchNoteDetail.
        case REQUEST_CODE_SHARE_NOTE:
        {
            // A deletion is applied to whichever note list is open, preferring the note panel,
            // then the highlight list, then the public-note list. A negative position or a missing
            // item is ignored, but the page is refreshed anyway.
            if (resultCode == CODE.CODE_RESULT_SHOW_NOTE_DETAIL_DELETE && null != intent)
            {
                IdeaItem item = (IdeaItem) intent.getSerializableExtra("detailData");
                int pos = intent.getIntExtra("originPosition", -1);
                if (pos >= 0 && item != null)
                {
                    if (chargeCallback != null)
                    {
                        chargeCallback.deleteNote(item, pos);
                    }
                    else
                    {
                        
                        if (ideaDetailListener != null)
                        {
                            ideaDetailListener.deleteAt(pos);
                        }
                        else if (noteDetailListener != null)
                        {
                            noteDetailListener.removeNoteAt(pos, item);
                        }
                    }
                }
                scheduleRefresh();
                break;
            }
            
            // A jump closes every open note window before moving the core to the stored position.
            // An empty position changes nothing, although jumpBundle has already been replaced.
            if (resultCode == CODE.CODE_RESULT_SHOW_NOTE_JUMP_TO_POSITION && null != intent)
            {
                String position = intent.getStringExtra("noteJumpToBookPosition");
                jumpBundle = intent.getBundleExtra(Activity_BookBrowser_TXT.EXTRA_NOTE_INFO);
                
                if (!TextUtils.isEmpty(position))
                {
                    if (chargeCallback != null)
                    {
                        hideWindow(900000016);
                    }
                    
                    if (ideaDetailListener != null)
                    {
                        hideWindow(900000013);
                    }
                    if (noteDetailListener != null)
                    {
                        hideWindow(900000015);
                    }
                    layoutCore.onGotoPosition(position);
                }
                break;
            }
            else if (resultCode == CODE.CODE_RESULT_SHOW_NOTE_EDIT)
            {
                // An edit updates the remark and the public flag in the note panel, or otherwise
                // in the highlight list.
                IdeaItem item = (IdeaItem) intent.getSerializableExtra("detailData");
                int pos = intent.getIntExtra("originPosition", -1);
                if (pos >= 0 && item != null)
                {
                    if (chargeCallback != null)
                    {
                        chargeCallback.updateNote(String.valueOf(item.id), item.remark, item.isOpen, true);
                    }
                    else if (ideaDetailListener != null)
                    {
                        ideaDetailListener.updateRemark(pos, item.remark, item.isOpen);
                    }
                }
                break;
            }
            break;
        }
            
        // Plain login: the same handling as the newer login code, without a pending load to
        // resume.
        case CODE.CODE_LOGIN_ACTIVITY:
            if (Activity.RESULT_OK == resultCode)
            {
                checkUserAndResume();
            }
            else
            {
                WeixinSchemeHandler.setLoginPending(false);
            }
            break;
        default:
            break;
		}
        // Reached by every case that does not return early; restores the system bars after the
        // other activity has closed.
        updateSystemBar();
    }

    /**
     * The fee screen was cancelled. Auto-scroll and TTS stop, and a pending re-fee page is
     * requested once through message 627. Returns true when a chapter load waiting on the purchase
     * was abandoned; the reader then closes unless a chapter-fee book is already open. A book that
     * never opened closes in every case.
     */
    final boolean handleFeeReturn()
    {
        layoutCore.onStopAutoScroll();
        if (pendingFeeReturn && isActive2)
        {
            getHandler().sendEmptyMessage(627);
            pendingFeeReturn = false;
        }
        
        mTtsController.stop(BID.FeeType.fee, true);
        
        // 900000004 is the id under which showTtsWindow shows the TTS controls.
        if (mControl.isShowing(900000004))
        {
            mControl.dissmiss(900000004);
        }
        
        if (isLoading)
        {
            isLoading = false;
            highlightIndex = -1;
            
            if(!isChapterFeeBook() || !isFromNetwork)
            {
                finish();
            }
            
            return true;      
        }
        
        if(!isFromNetwork)
        {
            finish();
        }
        
        return false;
    }
    
    /**
     * Tells whether the open book is an unshelved new book that the add-shelf prompt should offer.
     * Only a book that is new while an open is in progress qualifies. Before the fee step it
     * counts when it has no database record and the backup-opening flag is off; afterwards, when
     * the presenter's asset status is 0.
     */
    final boolean shouldReopenBook()
    {
        if (isBookLoadSkipped)
        {
            return false;
        }
        
        BookItem item = null;
		if (book != null && book.getBookItem() != null)
		{
			item = DBAdapter.getInstance().queryBookIDWithoutPath(book.getBookItem().mBookID, book.getBookItem().mFile);
		}
		
		boolean shouldExit = !isOpeningBook || book == null ? false : book.isNewBook();
		if (!shouldExit)
		{
		    return false;
		}
		
		if (!feeDone)
        {
            return item == null && !ConfigMgr.getInstance().mBakDBBookOpening;
        }
		
        if (mPresenter != null)
        {
            ChapterFeePresenter presenter = (ChapterFeePresenter) mPresenter;
            return presenter.mAssetStatus == 0;
        }
		
		return false;
	}
	
	@Override
	public void finish()
	{
		try
		{
		    // TTS receivers are released on every exit path, including the early returns below.
		    if (mTtsController != null)
		    {
		        mTtsController.unregisterReceivers();
		    }
		    
			// If the book was never opened, only the TTS receivers are released and the reader is
			// left at once.
			if (layoutCore != null && !layoutCore.isBookOpened() && !isBookOpened)
			{
			    getActivity().finish();
			    return;
			}

		    // A running chapter-pack download asks the reader first; the dialog's listener takes
		    // over and this call ends.
		    if (checkCacheDownload())
		    {
		        return;
		    }
			
            DownloadInfo2.getInstance().clearPendingId();
			
            BookItem recycleBookItem = null;
			boolean shouldExit = isOpeningBook && book != null ? book.isNewBook() : false;
			BookItem openBookItem = null;
			if (book != null) {
				openBookItem = book.getBookItem();
            }

			boolean feeCloseAsset = false;
			if (mPresenter != null)
			{
				ChapterFeePresenter presenter = (ChapterFeePresenter) mPresenter;
				feeCloseAsset = presenter.mAssetStatus == 0;
            }

			// For a new book opened in this session that is not paid for (fee step not done, or
			// asset status 0), the temporary database record is deleted. When there is no record
			// and the backup-open flag is off, the add-to-shelf dialog decides instead and the
			// exit stops here, unless the book was already added.
			if (!isBookLoadSkipped && shouldExit && (!feeDone || feeCloseAsset))
            {
				if (openBookItem != null)
				{
					recycleBookItem = DBAdapter.getInstance().queryBookIDWithoutPath(openBookItem.mBookID, openBookItem.mFile);
				}

                if (recycleBookItem != null)
				{
					DBAdapter.getInstance().deleteBook(recycleBookItem.mID);
				}
				else if (!ConfigMgr.getInstance().mBakDBBookOpening && !isAddedToShelf)
				{
					showAddShelfDialog();
					return;
				}
			}
                
			// For a refunded book, updateBookStatistics deletes it through BaseBook.deleteBook2
			// along with its idea rows, and mIsChapterLoaded lets exitReader return RESULT_OK.
			if (RefundManager.isRefund(getBookId2()))
			{
				updateBookStatistics();
				mIsChapterLoaded = true;
			}
			
			exitReader();
		}
		catch (Exception e)
		{
			// Any failure still leaves the reader: status and theme are reset and the host is
			// finished without exitReader's cleanup.
			APP.clearBookStatus();
			ThemeLoader.getInstance().reset();
			getActivity().finish();
		}
	}
    
    /**
     * Tears the session down in a fixed order and closes the host. Errors inside the guarded block
     * are only logged, so the tracker uploads, task cleanup and the finish at the end still run.
     */
    final void exitReader()
    {
        // Read orders are static and shared, so they are cleared for the next book.
        if (ChapterFeePresenter.mReadOrders != null)
        {
            ChapterFeePresenter.mReadOrders.clear();
        }
        APP.clearBookStatus();
        try
        {
            feeDone = false;
            isOpeningBook = false;
            
            URL.URL_NAVI_BOOKBROWSER_2_ONLINE = "";
            
            if (book != null)
            {
                book.setZoomOffset(0,0);
            }
            
            if (highLighter != null)
            {                    
                highLighter.recycle();
            }
            
            // close followed by cancelOpen covers both an open book and one that is still being
            // opened.
            if (layoutCore != null)
            {
                layoutCore.close();
                layoutCore.cancelOpen();
            }
            
            // RESULT_OK with disableCloseAnim is returned when mIsChapterLoaded is set (finish()
            // sets it for refunded books) and no open failure was recorded.
            if (mIsChapterLoaded && !isBookOpenFailed)
            {
                Intent intent = new Intent();
                intent.putExtra("disableCloseAnim", true);
                setResult(Activity.RESULT_OK, intent);
                getActivity().setResult(Activity.RESULT_OK, intent);
                mIsChapterLoaded = false;
            }         
            if (book != null)
            {
                BookItem item = book.getBookItem();
                
                if (!BookFormatUtils.isSupportedType((long) item.mBookID))
                {
                    // A store book's marks and notes are backed up under the device's brand and model.
                    CloudSyncManager.getInstance().backupBook(item.mID, DeviceInfor.mBrand + DeviceInfor.mModelNumber);
                }
                
                // The shelf receives the closing book's data as a MSG_BOOKSHEL_ANIM message on its
                // own handler. Nothing is sent when no shelf handler is registered.
                if (APP.mBookShelfHandler != null)
                {
                    BookMeta bookMeta = new BookMeta();
                    bookMeta.index = item.mResourceType;
                    bookMeta.path = item.mFile;
                    bookMeta.title = item.mCoverPath;
                    bookMeta.count = item.mType;
                    bookMeta.text = item.mName;
                    bookMeta.length = item.mBookID;
                    bookMeta.selected = DBAdapter.isFolderTypeBookShelf(item.mClass);
                    
                    Message message = Message.obtain();
                    message.what = MSG.MSG_BOOKSHEL_ANIM;
                    message.obj = bookMeta;
                    APP.mBookShelfHandler.sendMessage(message);
                }
                
            }
            
                      
            if (mReadWidget != null)
            {
                mReadWidget.finish();
            }
        }
        catch (Exception e)
        {
            LOG.I("LOG", "===iReader Browser exitReader sava book===");
        }
        
        // Both statistics trackers upload their final data with upload(true), the same call
        // checkUserAndResume uses when the user changes.
        if (exitListener != null)
        {
        	exitListener.upload(true);
        }
        if (bookmarkManager != null)
        {
        	bookmarkManager.upload(true);
        }
        
        // Serialized-book download tasks for this book and the DRM token locks are released before
        // the host finishes.
        SerializedEpubHelper.removeDownloadTask(getBookId2());
        DrmTokenTask.clearLocks();
        
        ThemeLoader.getInstance().reset();
        // The delayed add-to-shelf prompt is withdrawn so it cannot fire after exit.
        getHandler().removeMessages(MSG.MSG_READ_SHOW_ADD_SHELF_WINDOW);
        getActivity().finish();
        Util.overridePendingTransition(getActivity(), 0, R.anim.anim_book_read_out);
    }
    
    void showOpenFailure(int info)
    {
        showOpenFailWithMessage(info, null);
    }

    void showOpenFailWithMessage(int info, String msg)
    {
        finishOpenFailure(info, msg, "");
    }

    /**
     * Records an open failure. The result code is 0 when a chapter was marked loaded and 4
     * otherwise; the intent carries the fail code and message, and openBookOrderKeep is true when
     * no book object exists. The code and message are kept for showOpenFailTip, and
     * isBookOpenFailed makes exitReader withhold RESULT_OK. Callers close the reader themselves.
     */
    void finishOpenFailure(int info, String msg, String errorInfo)
    {
        int resultCode = mIsChapterLoaded ? 0 : 4;
        Intent intent = new Intent();
        intent.putExtra("OpenFailCode", info);
        intent.putExtra("OpenFailMessage", msg);
        intent.putExtra("openBookOrderKeep", book == null);
        setResult(resultCode, intent);
        getActivity().setResult(resultCode, intent);
        openFailInfo.code = info;
        openFailInfo.message = msg;
        isBookOpenFailed = true;

        // The toast is shown only when BookFormatUtils.parseSupportedType rejects bookFilePath.
        if (!BookFormatUtils.parseSupportedType(bookFilePath)){
            showOpenFailTip(errorInfo);
        }
    }
        
    private void showOpenFailTip(String extraMsg) {
        String msg = null;
        // Nothing is shown when no failure code was recorded.
        if (openFailInfo != null && openFailInfo.code != 0)
        {
            int errorCode = openFailInfo.code;
            if (!TextUtils.isEmpty(openFailInfo.message)) {
                msg = openFailInfo.message;
            }
            
            // The labelled block lets every case leave with break When. msg starts as the recorded
            // message, and most codes replace it with a fixed text.
            When:
            {
                switch (errorCode)
                {
                case 1:
                case 9:
                    msg = getString(R.string.tip_openbook_fail);
                    // For chapter-fee book paths, codes 1 and 9 are also logged unless an error
                    // recovery is running: to the chapter-fee logger once the book has opened, and
                    // to the open-book statistics before that.
                    if (!isErrorRecovering && ChapFeeChecker.isChapFeeBook(bookPath))
                    {
                        ArrayMap<String, String> itemData = new ArrayMap<String, String>();
                        itemData.put("book_id", getBookIdText());
                        itemData.put("bookPath", bookPath);
                        ZLError lastError;
                        String error_msg;
                        if (isChapterFeeBook())
                        {
                            lastError = layoutCore.getLastError();
                            itemData.put("serialized_epub_mark", String.valueOf(1));
                            // The chapter is reported one-based.
                            int chapter = core.getPositionChapIndex(layoutCore.getPosition()) + 1;
                            itemData.put("chapter_id", String.valueOf(chapter));
                        }
                        else
                        {
                            lastError = layoutCore.getOpenError();
                        }

                        if (lastError != null && lastError.code > 0)
                        {
                            if (lastError.code == 408) // mark the book for re-download
                            {
                                APP.setReDownloadBookItem(book.getBookItem());
                            }
                            else
                            {
                                itemData.put("scene_reason_code", String.valueOf(lastError.code));
                                error_msg = lastError.toString();
                                if (isChapterFeeBook())
                                {
                                    String str = layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString();
                                    error_msg = "getLastError=" + error_msg + " ; getOpenError=" + str;
                                }
                                itemData.put("error_msg", (extraMsg == null ? "" : extraMsg) + error_msg);
                                // Code 1 is logged as scene 6 and code 9 as scene 7.
                                itemData.put("scene_reason", errorCode == 1 ? "6" : "7");
                                
                                itemData.put("isOpenBook", isFromNetwork ? "0" : "1");
                                if (isFromNetwork)
                                {
                                    ChapFeeLogger.getInstance().log(itemData);
                                }
                                else
                                {
                                    StatLogger.log(EventType.OPEN_BOOK, itemData);
                                }
                            }
                        }
                    }
                    break When;

                case 2:
                case 3:
                    msg = getString(R.string.tip_openbook_fail);
                    break When;

                case 4:
                    msg = getString(R.string.tip_openbook_fail_nosupport);
                    break When;

                case 10:
                    msg = getString(R.string.network_general_error);
                    break When;

                // Only a failure without its own message gets the expiry text.
                case 20704:
                    if (TextUtils.isEmpty(msg)) {
                        msg = getString(R.string.tip_openbook_fail_drm_expired);
                    }
                    break When;

                case 20706:
                    // keep the message that came with the failure
                    break When;

                case 8:
                    msg = getString(R.string.tip_openbook_fail_drm_invalid);
                    break When;

                case 20707:
                    msg = getString(R.string.tip_openbook_fail_drm_usr_invalid);
                    break When;

                case 7:
                    msg = getString(R.string.tip_openbook_fail_drm_no_timestamp);
                    break When;

                case 6:
                    msg = getString(R.string.tip_openbook_fail_drm_net_invalid);
                    break When;

                // After a chapter-fee book has opened, an unknown code gets the chapter-failure
                // text instead of the open-failure text.
                default:
                    if (isChapterFeeBook() && isFromNetwork)
                    {
                        msg = getString(R.string.chapter_accept_fail);
                    }
                    else
                    {
                        msg = getString(R.string.tip_openbook_fail);
                    }
                    break When;
                }

            }
            
            if (!TextUtils.isEmpty(msg))
            {
                APP.showToast(msg);
            }
        }
    }
    /**
     * While set, a finished serialized chapter list is treated as a fresh open, and a chapter-list
     * error closes the reader.
     */
    private boolean refreshPending = false;
    /**
     * Set by startFeeActivity. autoOrderChapterPack runs only while it is set, and a pack's first
     * chapter then skips notifying the core. Cleared by the batch-order link and by the pack's
     * first-chapter message.
     */
    private boolean chapDownloadPending = false;
    public String bookName = "";
    LannoRiaLinkHandler mPageTurner;
    private ImageZoomWindow imageZoomWindow;
    private WindowAllFont fontWindow;
    boolean addShelfWindowShown;
    private View floatView;
    private OnTextInputListener bookCityListener = new PayUrlCallback(this);
    /**
     * Compared with the chapter id of a failed download, and used as the chapter index for fee
     * links in effect mode 3. It is reset to -1 after a download or parse error.
     */
    private int feeUnit;

    /**
     * Dispatches messages from the core and from the download and fee managers. Handled messages
     * return true, a few of them early, and unknown ones go to the base class. Many cases branch
     * on isFromNetwork: before the first successful open a failure closes the reader, afterwards
     * only the core is told that the chapter failed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH:
                try {
                    String fileName = (String) msg.obj;
                    // Before the first open, a missing file fails the whole open with code 9;
                    // afterwards only the core is told the chapter failed. Either way the fee page
                    // is reloaded and the progress dialog hidden.
                    if (StringTool.isEmpty(fileName) || !FILE.isExist(fileName)) {
                        if (!isFromNetwork) {
                            finishOpenFailure(9, null,
                                    "on case MSG.MSG_ONLINE_CHAP_DOWNLOAD_FINISH::");
                            finish();
                        } else {
                            this.layoutCore.onStopAutoScroll();
                            this.layoutCore.notifyDownLoadChapFinish(false);
                        }
                    } else {
                        this.layoutCore.notifyDownLoadChapFinish(true);
                    }

                    postChapterChange(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.hideProgressDialog();
                break;

            case MSG.MSG_ONLINE_CHAP_DOWNLOAD_ERROR:
                // Only the chapter the reader waits for (feeUnit) gets a toast; other failed
                // chapters stop the cache download instead. The core hears of the failure in both
                // cases.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == feeUnit) {
                    hideProgressDialog();
                    final String text = getResources().getString(R.string.chapter_accept_fail);
                    APP.showToast(text);
                    feeUnit = -1;
                } else {
                    APP.sendEmptyMessage(MSG.MSG_ONLINE_CHAP_CACHE_STOP_NET);
                }
                this.layoutCore.notifyDownLoadChapFinish(false);
                break;

            case MSG.MSG_ONLINE_CHAP_LIST_FINISH:
                startCatalogTask(true);
                hideProgressDialog();
                break;

            case MSG.MSG_ONLINE_CHAP_LIST_ERROR: {
                hideProgressDialog();
                final String text = APP.getString(R.string.refresh_tip_error);
                APP.showToast(text);
                break;
            }

            case 117:
            case MSG.MSG_ONLINE_CHAP_CACHE_STOP_NET:
                break;

            case MSG.MSG_ONLINE_PACK_DOWNLOAD_ERROR:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;

            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_RECV: {
                download2.DownloadInfo2 info =
                        (download2.DownloadInfo2) msg.getData().getSerializable("downloadInfo");
                break;
            }

            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_FINISH:
            case MSG.MSG_ONLINE_EBK3_DOWNLOAD_TIP:
                break;

            // 405 and 406 end an open. requestDrmTokenInner sends 405 without network or on a
            // repeated request, and checkTimeStamp and requestDrmTimeStamp send 406 on a time
            // failure. Once a chapter-fee book is open only the dialog goes away; everything else
            // closes the reader.
            case 405:
            case 406:
                hideProgressDialog();
                if (isChapterFeeBook() && isFromNetwork) {

                } else {
                    finish();
                }
                break;

            // Sent by checkTimeStamp and resumeChapterFee for books that are not chapter-fee
            // books; the whole book is opened again.
            case 410:
                this.book.openBookAsync();
                break;
            case MSG.MSG_RELOAD_CHAPTER_FOOT_PATCH:
                this.layoutCore.reloadChapterPatchItem(false);
                this.scheduleRefresh();
                break;

            case MSG.MSG_BOOKACTIVITY_SHOW_ZOOMVIEW:
                break;
            case MSG.MSG_BOOKACTIVITY_RESTMIND: // the rest reminder
                startActivity(new Intent(getActivity(), Activity_RestMinder.class));
                break;

            case MSG.MSG_READ_HIGH_SHOWWINDOW:
                if (msg.obj == null) {
                    return true;
                }
                showHighLightWindow((TwoPointF) msg.obj, false, false);
                break;

            case MSG.MSG_READ_HIGH_SINGLE_OUTSIZE:
                // A selection that leaves the page in line mode is saved at once as a highlight,
                // with the last used colour and type (defaults -36352 and
                // NOTES_TYPE_LINE_DEFAULT). Any other mode only clears the selection.
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    int notesType = SPHelper.getInstance().getInt("HighlightNotesType",
                            HighLighter.NOTES_TYPE_LINE_DEFAULT);
                    try {
                        book.addNoteRange((String) null, color, notesType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                clearHighLight();
                break;

            case MSG.MSG_HIGHLIGHT_REDRAW:
                if (highLightView != null && msg.obj != null && msg.obj instanceof TwoPointF) {
                    highLightView.showSelection((TwoPointF) msg.obj, msg.arg1);
                }
                break;
            case MSG.MSG_HIGHLIGHT_REFRESH:
                if (highLightView != null) {
                    highLightView.invalidate();
                }
                break;
            case MSG.MSG_HIGHLIGHT_VISIBILITY:
                setHighlightViewVisible(msg.arg1 == 1);
                break;

            case MSG.MSG_HIGHLIGHT_SHOWVIEW:
                addHighLightView();
                break;
            case MSG.MSG_HIGHLIGHT_HIDEVIEW:
                removeHighLightView();
                break;

            case MSG.MSG_PIC_SHARE:
                openLink((String) msg.obj, false, true);
                break;
            case MSG.MSG_PIC_SAVELOCAL:
                openLink((String) msg.obj, true, false);
                break;

            // Core lifecycle events go to small handlers further down. An exception in the success
            // path is printed, so the handler keeps running.
            case MSG.MSG_JNI_SURFACE_READY:
                onSurfaceReady();
                break;
            case MSG.MSG_JNI_BOOK_OPEN_START:
                onBookOpenStart();
                break;
            case MSG.MSG_JNI_BOOK_OPEN_FAIL:
                onBookOpenFail(false);
                break;
            case MSG.MSG_JNI_BOOK_OPEN_SUCESS:
                try {
                    onBookOpenSuccess();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case MSG.MSG_JNI_BOOK_OPEN_NOTSUPPORT:
                onBookOpenFail(true);
                break;
            case MSG.MSG_JNI_PAGE_TURN_ALREADY_FIRST_PAGE:
                onReachFirstPage();
                break;
            case MSG.MSG_JNI_PAGE_TURN_ALREADY_LAST_PAGE:
                openChapterTail(false);
                break;
            case MSG.MSG_JNI_PAGE_TURN_ALREADY_LAST_PAGE_ONLINE:
                openChapterTail(true);
                break;

            case MSG.MSG_JNI_NEED_DOWN_CHAP: {
                // Before the first open, more than two retried open errors end the open with code
                // 9; chapterRetryCount is raised in onBookOpenSuccess for codes 601 and 603, so
                // the third such error fails. Otherwise the chapter is fetched through
                // turnChapter.
                if (!isFromNetwork && chapterRetryCount > 2) {
                    finishOpenFailure(9, null,
                            "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                turnChapter(msg.arg1, msg.arg2);
                break;
            }

            case MSG.MSG_JNI_NEED_DOWN_CHAP_SCROLL:
                orderChapter(msg.arg1, msg.arg2);
                break;

            // closeFragment toggles the reading menu: it closes the menu when mControl can close
            // it, and opens it otherwise.
            case MSG.MSG_JNI_SHOW_MENU_READ:
            case MSG.MSG_JNI_SHOW_MENU_SCROLL:
                closeFragment();
                break;
            case MSG.MSG_JNI_SHOW_MENU_AUTOSCROLL:
                showAutoScrollWindow();
                break;

            case MSG.MSG_JNI_NEED_DOWN_CHAPLIST:
                if (!isChapterFeeBook()) {
                    onNeedDownloadBook(msg.arg1);
                }
                break;
            case MSG.MSG_JNI_AUTOSCROLL_START:
                onAutoScrollStart();
                break;
            case MSG.MSG_JNI_AUTOSCROLL_STOP:
                onAutoScrollQuit();
                break;
            // The stored speed runs opposite to the shown one (shown = 101 - stored), so speeding
            // up lowers the stored value: stored 40 shows 61 and becomes stored 39, shown 62.
            case MSG.MSG_JNI_AUTOSCROLL_SPEED_UP:
                adjustAutoScrollSpeed(-1);
                break;
            case MSG.MSG_JNI_AUTOSCROLL_SPEED_DOWN:
                adjustAutoScrollSpeed(1);
                break;

            case MSG.MSG_JNI_NEED_STOP_AUTOSCROLL:
                stopAutoScroll();
                break;
            case MSG.MSG_JNI_HIGHLIGHT_CLICK:
                onHighLightClick(msg.arg1);
                break;
            case MSG.MSG_JNI_HIGHLIGHT_NOTE_CLICK:
                // The payload's second string is the percent list. Without a payload,
                // showHighlights falls back to the notes around the emphasised note.
                showHighlights(msg.obj != null ? ((JNIMessageStrs) msg.obj).str2 : "");
                break;

            case MSG.MSG_JNI_NOTE_CLICK: {
                this.showFootnote((JNIMessageStrs) msg.obj, bookRect);
            }
            break;

            case MSG.MSG_JNI_LINK_CLICK: {
                this.handleLinkClick((JNIMessageStrs) msg.obj);
            }
            break;

            case MSG.MSG_JNI_AUDIO_CLICK:
                this.playAudio((JNIMessageStrs) msg.obj, bookRect);
                break;

            case MSG.MSG_JNI_VIDEO_CLICK:
                this.playVideo((JNIMessageStrs) msg.obj, bookRect);
                break;

            case MSG.MSG_JNI_IMAGE_CLICK:
                this.showDrawStatePopup((JNIMessageStrs) msg.obj, msg.arg1, bookRect, false);
                break;

            case MSG.MSG_JNI_IMAGE_TWO_PRESS:
                this.showDrawStatePopup((JNIMessageStrs) msg.obj, msg.arg1, bookRect, true);
                break;

            case MSG.MSG_JNI_IMAGE_LONG_PRESS:
                this.showImagePreview((JNIMessageStrs) msg.obj, bookRect);
                break;

            case MSG.MSG_JNI_DIVIDE_PAGE_CHANGE:
                notifyDividePageChange(msg.arg1);
                break;
            case MSG.MSG_JNI_DIVIDE_PAGE_END:
                refreshFontInfo();
                break;
            // The core reports the tapped element's rectangle, left and top in arg1 and arg2 and
            // right and bottom in the payload. The popups below are anchored to it.
            case MSG.MSG_JNI_CLICK_ACTION_RECT: {
                JNIMessageInts ints = (JNIMessageInts) msg.obj;
                setBookRect(msg.arg1, msg.arg2, ints.x, ints.y);
                break;
            }

            case MSG.MSG_JNI_NAVIGACION_SUCCESS:
                try {
                    // After each page move popups close, the widget is told, and onPageNavigated
                    // gets arg1 == 1 as its error flag.
                    dismissPopup();
                    onPageNavigated(msg.arg1 == 1);
                    if (mReadWidget != null) {
                        mReadWidget.onPaging();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

            case MSG.MSG_JNI_HIGHLIGHT_NOT_SUPPORT:
                this.showLongPressTip();
                break;

            case MSG.MSG_JNI_TRY_DOWNLOAD_CACHE:
                break;

            // While TTS speaks, annotations and underlines are not drawn. The stop message turns
            // them back on and closes the TTS window.
            case MSG.MSG_JNI_TTS_STARTED:
                highLighter.setDrawAnnotationAndLine(false);
                scheduleRefresh();
                break;

            case MSG.MSG_JNI_TTS_STOPED: {
                mTtsController.stop(BID.FeeType.notRecord, false);
                highLighter.setDrawAnnotationAndLine(true);
                scheduleRefresh();
                dismissTtsWindow();
            }
            break;
            case MSG.MSG_JNI_TTS_STOP: {
                mTtsController.stop(BID.FeeType.back, true);
            }
            break;
            case MSG.MSG_JNI_TTS_PREV: {
                mTtsController.preSentence();
            }
            break;
            case MSG.MSG_JNI_TTS_NEXT: {
                mTtsController.nextSentence();
            }
            break;
            case MSG.MSG_JNI_TTS_PAUSE: {
                // Auto-play is switched off around the pause so the pause does not tell the
                // listener that playback stopped. It is switched back on afterwards.
                mTtsController.setAutoPlay(false);
                mTtsController.pause();
                mTtsController.setAutoPlay(true);
            }
            break;
            case MSG.MSG_JNI_TTS_RESUME: {
                mTtsController.resume();
            }
            break;
            case MSG.MSG_JNI_TTS_CANCEL: {
                mTtsController.cancel(true);
            }
            break;
            case MSG.MSG_JNI_TTS_GOTO: {
                this.loadTtsContent((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
            }
            break;

            case MSG.MSG_JNI_SHOW_MENU_TTS: {

                // The TTS menu toggles the TTS window (id 900000004), after closing an open
                // download panel.
                if (downloadPanel != null) {
                    if (downloadPanel.isShowing()) {
                        downloadPanel.dismiss();
                    }
                }

                if (mControl.isShowing(900000004)) {
                    mControl.dissmiss(900000004);
                } else {
                    showTtsWindow();
                }
            }
            break;

            case MSG.MSG_JNI_NEED_DOWN_CHAP_TTS: {
                turnChapterWithFee(msg.arg1, msg.arg2);
                break;
            }

            // The gallery gets the tapped rectangle with arg2 and arg1 in that order; the mode
            // number differs between taps and scrolls.
            case MSG.MSG_JNI_GALLERY_CLICK:
                if (galleryManager != null) {
                    galleryManager.show(bookRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            case MSG.MSG_JNI_GALLERY_SCROLL:
                if (galleryManager != null) {
                    galleryManager.show(bookRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            case MSG.MSG_JNI_GALLERY_TWO_PRESS:
                if (galleryManager != null) {
                    galleryManager.show(bookRect, 2, msg.arg2, msg.arg1, false);
                }
                break;

            case MSG.MSG_JNI_RECOMMEND_CHAP_LOAD: {
                handlePageMessage((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
            }
            break;

            // The core needs a DRM token. Chapter-fee books ask for the one-based chapter (arg2 +
            // 1); other books pass -9527 in place of a chapter.
            case 90056: {
                ChapFeeLogger.getInstance().start();
                ChapFeeLogger.getInstance().log(
                        "chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId=" + msg.arg1
                                + ",chapter=" + (isChapterFeeBook() ? msg.arg2 + 1 : -9527));
                requestDrmToken(msg.arg1, isChapterFeeBook() ? msg.arg2 + 1 : -9527);
                break;
            }
            // The DRM timestamp is fetched through requestDrmTimeStamp once the progress dialog is
            // gone.
            case 90057: {
                hideProgressDialog();
                requestDrmTimeStamp();
                break;
            }
            // An expired token is renewed like message 90056, but with the fee request enabled.
            case 90058: {
                ChapFeeLogger.getInstance().start();
                ChapFeeLogger.getInstance().log(
                        "chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=" + msg.arg1
                                + ",chapter=" + (isChapterFeeBook() ? msg.arg2 + 1 : -9527));
                requestDrmTokenWithFee(msg.arg1, isChapterFeeBook() ? msg.arg2 + 1 : -9527);
                break;
            }
            case MSG.MSG_JNI_BOOKVIEW_HSCROLL:
                dismissPopup();
                // The zoom window is shown at the Y of the last touch-down, except on a fee page;
                // the gallery closes first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && imageZoomWindow != null
                        && !layoutCore.isHtmlFeePageCur()) {
                    if (galleryManager != null) {
                        galleryManager.hide();
                    }
                    imageZoomWindow.show(msg.arg1, msg.arg2, lastTouchY);
                }
                break;
            case MSG.MSG_JNI_BOOKVIEW_HSCROLL_END:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && imageZoomWindow != null) {
                    imageZoomWindow.update(msg.arg1);
                }
                break;

            case MSG.MSG_JNI_BOOK_RES_SHARE_PROPERTY: {
                if (msg.obj != null) {
                    JNIMessageStrs ms = (JNIMessageStrs) msg.obj;
                    // Book resource properties are kept as key/value pairs in bookExtras; a later
                    // value replaces an earlier one for the same key.
                    bookExtras.put(ms.str1, ms.str2);
                }
            }
            break;

            case MSG.MESSAGE_HTML_CODE_CLICK:
                handleLinkClick((JNIMessageStrs) msg.obj);
                break;
            case MSG.MSG_JNI_CHAP_PATCH_ITEM_SHOW:
                break;
            case MSG.MSG_JNI_INFOMATION_IDEA_CLICK:
                requestPercentNotes();
                break;

            case MSG.MSG_JNI_NEED_DOWN_PUBLIC_RES: {
                // arg1 is used both as the bookId of the download URL and as the id in the local
                // path. setFrontTask queues the task ahead of the others.
                final int chapId = msg.arg1;
                final int pos = msg.arg2;
                String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + chapId;
                String path = PATH.getSerializedEpubResPathName(chapId, 0);

                SerializedEpubDownloadTask request = new SerializedEpubDownloadTask(chapId, url, path);

                ReadOrderManager.getInstance().setFrontTask(request, new PublicResDownloadCallback(this, path, chapId));
            }
            break;

            case 90069:
                // Stops TTS and moves to chapter arg1 unless it is already shown. Nothing happens
                // without a TTS controller.
                if (mTtsController != null) {
                    mTtsController.stop(BID.FeeType.notRecord, true);
                    if (book.getChapterIndex() != msg.arg1) {
                        layoutCore.onGotoChap(msg.arg1);
                    }
                }
                break;
            case 90070:
                stopAutoScroll();
                if (book.getChapterIndex() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;

            case 90071: {
                // A read order for a chapter arrived. Orders for other books, for fine books and
                // incomplete orders are ignored.
                if (msg.obj == null || this.book == null || this.book.isFineBook()) {
                    break;
                }
                ReadOrder order = (ReadOrder) msg.obj;
                if (order == null) {
                    break;
                }
                if (order.downloadInfo == null) {
                    break;
                }
                if (order.downloadInfo.bookId != book.getBookItem().mBookID) {
                    break;
                }
                // Orders are keyed by book id and chapter id written one after the other; for
                // example, book 1234 and chapter 5 give "12345".
                String key = String.valueOf(order.downloadInfo.bookId) + order.downloadInfo.chapterId;
                ReadOrder old = ChapterFeePresenter.mReadOrders.get(key);
                if (old != null) {
                    ChapterFeePresenter.mReadOrders.remove(old);
                    // A preview text already loaded for the chapter is carried over to the new
                    // order, unless it is the load-error marker.
                    if (!TextUtils.isEmpty(old.mPreReadValue) && !"fee_preview_load_error".equals(old.mPreReadValue)) {
                        order.mPreReadValue = old.mPreReadValue;
                    }
                }
                ChapterFeePresenter.mReadOrders.put(String.valueOf(order.downloadInfo.bookId) + order.downloadInfo.chapterId, order);
                // A priced chapter makes the book's buy type its fee unit. The fee page is redrawn
                // (chapter -2) only when the buy type was still 0.
                if (order.downloadInfo != null && order.chargingInfo != null && order.chargingInfo.price > 0) {
                    final boolean needRefresh = ((ChapterFeePresenter)mPresenter).mBuyType == 0;
                    ((ChapterFeePresenter)mPresenter).mBuyType = order.downloadInfo.feeUnit;
                    if (needRefresh) {
                        this.postChapterChange(-2);
                    }
                }
                // Free chapters need nothing more. Otherwise a preview already present switches to
                // preview mode, a missing preview URL shows the plain fee page for the chapter,
                // and a URL starts the preview download.
                if (order.chargingInfo != null && order.chargingInfo.price == 0) {
                    break;
                }
                if (!TextUtils.isEmpty(order.mPreReadValue)) {
                    ((ChapterFeePresenter)mPresenter).mPreReadMode = true;
                    break;
                }
                if (TextUtils.isEmpty(order.downloadInfo.chapterPreReadUrl)) {
                    ((ChapterFeePresenter)mPresenter).mPreReadMode = false;
                    this.postChapterChange(order.downloadInfo.chapterId);
                    break;
                }
                ((ChapterFeePresenter)mPresenter).mPreReadMode = true;
                this.mPresenter.downloadPreRead(String.valueOf(order.downloadInfo.bookId), order);
                break;
            }
            // The preview failed to load. The order is marked with "fee_preview_load_error" and
            // the chapter's fee page is redrawn, but only while no preview value is present. The
            // open menu's chapter line is refreshed for any book.
            case 90072: {
                if (this.book != null && !this.book.isFineBook()) {
                    if (msg.arg1 != this.book.getBookItem().mBookID) {
                        break;
                    }
                    String key = String.valueOf(msg.arg1) + msg.arg2;
                    ReadOrder order = ChapterFeePresenter.mReadOrders.get(key);
                    if (order == null) {
                        order = new ReadOrder();
                        order.mPreReadValue = "fee_preview_load_error";
                        ChapterFeePresenter.mReadOrders.put(key, order);
                        this.postChapterChange(msg.arg2);
                    } else if (TextUtils.isEmpty(order.mPreReadValue)) {
                        order.mPreReadValue = "fee_preview_load_error";
                        this.postChapterChange(msg.arg2);
                    }
                }
                if (this.mMenuBar != null && this.mMenuBar.isShown()) {
                    this.mMenuBar.refreshChapUI();
                }
                break;
            }
            case MSG.MSG_BACKGROUND_DOWNLOAD_FINISH: {
                try {
                    // obj is the downloaded chapter id; its fee page is redrawn.
                    if (msg.obj == null) {
                        break;
                    }
                    if (this.book == null) {
                        break;
                    }
                    if (this.book.isFineBook()) {
                        break;
                    }
                    int chapId = (Integer) msg.obj;
                    this.postChapterChange(chapId);
                } catch (Exception e) {
                }
            }
            break;

            case MSG.MSG_SERIALIZED_EPUB_PACK_FIRSTCHAP_FINISH: {
                // The core is told that the first chapter arrived only when no fee-screen pack is
                // pending (chapDownloadPending false) and the success flag is 1.
                if (!chapDownloadPending && msg.arg1 == 1) {
                    this.layoutCore.notifyDownLoadChapFinish(true);
                }

                postChapterChange(-1);
                chapDownloadPending = false;
            }
            break;
            case MSG.MSG_SERIALIZED_EPUB_ONLINE_CHAP_LIST_ERROR:
                if (refreshPending) {
                    APP.showToast(APP.getString(R.string.refresh_tip_error));
                    finish();
                }
                break;
            case MSG.MSG_SERIALIZED_EPUB_READER_PACK_DOWNLOAD: {
                // A progress dialog is shown unless a fee-screen pack is pending.
                if (!chapDownloadPending) {
                    String msgTip = UiStrings.dealingTip;
                    APP.showProgressDialog(msgTip, new DownloadOrderManager.ProgressCancelListener());
                }
            }
            // falls through to the shared tail of 920004
            case MSG.MSG_SERIALIZED_EPUB_CANCEL_FONT_TASK:
                // Before the first open the reader closes; afterwards only the menu's chapter line
                // is refreshed.
                if (!isFromNetwork) {
                    finish();
                } else {
                    if (this.mMenuBar != null && this.mMenuBar.isShown()) {
                        this.mMenuBar.refreshChapUI();
                    }
                }
                break;

            case 920005: {
                // A failed fee task ends a first open with code 9. Its message is cut to the first
                // 3000 characters for the log, so a 5000-character message keeps 3000. After an
                // open only the core hears of it.
                if (!isFromNetwork) {
                    String ms;
                    if (msg.obj == null) {
                        ms = "";
                    } else {
                        ms = String.valueOf(msg.obj);
                    }
                    if (ms.length() > 3000) {
                        ms = ms.substring(0, 3000);
                    }
                    finishOpenFailure(9, null,
                            "on case MSG.MSG_SERIALIZED_EPUB_CHAPFEE_FEETASK_FAIL::" + ms);
                    finish();
                } else {
                    this.layoutCore.onStopAutoScroll();
                    this.layoutCore.notifyDownLoadChapFinish(false);
                }

                if (this.mMenuBar != null && this.mMenuBar.isShown()) {
                    this.mMenuBar.refreshChapUI();
                }
            }
            break;

            case MSG.MSG_READ_BOOK_DELETE:
                finish();
                break;
            case 920018:
                handleChapPackFeeMessage(msg);
                break;

            case MSG.MSG_READ_SHOW_ADD_SHELF_WINDOW: {
                // The delayed prompt checks again when it fires, because the book may have been
                // shelved or paid for during the wait.
                boolean allow = !addShelfWindowShown && canShowAddShelfWindow();
                LOG.D("add2", "MSG_READ_SHOW_ADD_SHELF_WINDOW allow: " + allow);
                if (allow) {
                    showAddShelfWindow();
                }
                break;
            }
            case MSG.MSG_READ_DISMISS_ADD_SHELF_WINDOW:
                LOG.D("add2", "MSG_READ_DISMISS_ADD_SHELF_WINDOW mControl: " + mControl);
                // The notice is dismissed 5000 ms after showAddShelfWindow shows it.
                if (mControl != null) {
                    mControl.dissmiss(900000012);
                }
                break;

            case MSG.MSG_READ_SHOW_NOTE_NAVI_ICON:
                if (msg.obj != null && msg.obj instanceof RectF) {
                    showNoteHighlightWindow((RectF) msg.obj);
                }
                break;
            case MSG.MSG_READ_REFRESH_SO_PAGE:
                scheduleRefresh();
                break;

            case MSG.MSG_ONLINE_CHAP_READ_NOW_ERROR:
                APP.hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_page_load_error));
                // A chapter that could not be read ends a pending load the same way a failed login
                // does.
                if (isLoading) {
                    isLoading = false;
                    highlightIndex = -1;
                    if (!isChapterFeeBook() || !isFromNetwork) {
                        finish();
                    }
                    return true;
                }
                break;

            case MSG.MSG_ONLINE_BOOKSTATUS_FINISH:
                // obj is the book's completion status; 1 marks the catalogue complete in the core.
                book.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;

            case MSG.MSG_ONLINE_CHAP_PARSE_ERROR:
                hideProgressDialog();
                final String msgStr = getResources().getString(R.string.chapter_accept_fail);
                APP.showToast(msgStr);
                feeUnit = -1;
                break;

            case MSG.MSG_DRAW_REFRESH:
                layoutCore.onRefreshPage(false);
                break;

            case MSG.MSG_REFRESH_BOOKMARK:
                if (highLighter != null && book != null) {
                    highLighter.setBookMarks(book.getBookMarks());
                }
                break;

            case MSG.MSG_CACHE_STATUS:
            case MSG.MSG_SHOW_PRODLG:
            case MSG.MSG_EVER_NOTE_LOGINE_SUCCESS:
                break;

            // Retries the load that waited on login. isLoading and hasPendingOpen are raised
            // before the branch.
            case 413: {
                if (isFinishing()) {
                    return true;
                }
                final BaseBook book = this.book;
                if (book == null || book.getBookItem() == null) {
                    return true;
                }
                isLoading = true;
                hasPendingOpen = true;
                final int bookId = book.getBookItem().mBookID;

                // Chapter-fee books request the fee for highlightIndex behind a cancellable
                // dialog; an index below 1 leaves isLoading set without requesting anything. Other
                // books open the book URL built below through mPageTurner.
                if (isChapterFeeBook()) {
                    if (highlightIndex < 1) {
                        break;
                    }
                    APP.showProgressDialog(APP.getString(R.string.loading_order),
                            new CancelableDialogListener(this), null);

                    ChapFeeLogger.getInstance().log(
                            "chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId=" + bookId
                                    + ",chapter=" + highlightIndex);

                    final DownloadOrderManager ctm = DownloadOrderManager.getInstance();
                    ctm.requestChapFee(bookId, highlightIndex,
                            new ProgressDismissCallback(this), false);
                    break;
                }

                final String bookUrl = "iReaderEpub://book?bookid=" + bookId;
                mPageTurner.openUrl(getActivity(), book, bookUrl);
            }
            break;
            case 600: {
                // The text input listener is installed before the fee screen can open.
                CityWindowManager.getInstance().setTextInputListener(bookCityListener);
                // The fee screen is skipped, and the pending auto order cancelled, when TTS is not
                // playing and the reader is stopped or its content is disabled. While TTS plays,
                // it is paused with auto-play off and the fee screen opens anyway.
                if (!mTtsController.isPlaying() && (isStoped() || !contentRoot.isEnabled())) {
                    AutoOrderManager.getInstance().cancelCurrent();
                } else {
                    if (mTtsController.isPlaying()) {
                        mTtsController.setAutoPlay(false);
                        mTtsController.pause();
                        mTtsController.setAutoPlay(true);
                    }
                    final Intent intent = new Intent(getActivity(), ActivityFee.class);
                    intent.putExtra("start_from", 1);
                    // Request code 4096 brings the result back to onActivityResult. The content
                    // stays disabled until onResume re-enables it.
                    startActivityForResult(intent, 4096);
                    contentRoot.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                }
                APP.hideProgressDialog();
            }
            break;
            case 607: {
                // Marks the fee step done; finish() and shouldReopenBook then judge a new book by
                // its asset status.
                feeDone = true;
            }
            break;
            case 627: {
                // The re-fee page needs feeUrl and a network; otherwise the message is dropped. It
                // opens with request code 4097, which onActivityResult handles only through its
                // default case.
                if (TextUtils.isEmpty(feeUrl)) {
                    return true;
                }

                if (Device.getCurrentNetType() == -1) {
                    return true;
                }

                if (!isStoped() && contentRoot.isEnabled()) {
                    final Intent intent = new Intent(getActivity(), ActivityReFee.class);
                    intent.putExtra("url", feeUrl);
                    startActivityForResult(intent, 4097);
                    contentRoot.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                } else {
                    AutoOrderManager.getInstance().cancelCurrent();
                }
                APP.hideProgressDialog();
            }
            break;

            case MSG.MSG_SERIALIZED_EPUB_CHAP_LIST_PARSE_FINISH: {
                // The serialized chapter list was parsed. With refreshPending it is handled as a
                // new open. After an open the catalogue is reloaded into the core, the book status
                // is recorded and the cloud-progress prompt is considered.
                if (isFromNetwork) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                if (refreshPending) {
                    hideProgressDialog();
                    onBookOpenSuccess();
                    break;
                }
                if (isFromNetwork) {
                    if (loadCatalog()) {
                        onPauseStub();
                        final boolean status = ((ChapterBook) book).isChapterReady();

                        if (book.getBookItem() != null) {
                            book.getBookItem().mBookOverStatus = status ? 1 : 0;
                        }

                        this.layoutCore.setCatalogStatus(status);
                        this.layoutCore.setCatalogUpdated();
                    }
                    showSyncProgressDialog();
                }
            }
            break;

            case MSG.MSG_READ_HIGH_HIDEWINDOW:
                mControl.dissmiss(900000003);
                break;

            case MSG.MSG_READ_CLOUD_FINISH: {
                if (isFinishing()) {
                    return true;
                }
                if (this.layoutCore == null) {
                    return true;
                }
                // Cloud data arrived: highlights are reloaded from the book, an open selection is
                // closed, ideas are saved and the cloud-progress prompt is considered.
                layoutCore.clearHighlightItems();
                this.book.restoreHighlights();
                if (mControl != null
                        && layoutCore.isBookOpened()) {
                    dismissHighLight(true);
                }
                if (this.ideaManager != null) {
                    this.ideaManager.saveAll();
                }
                showSyncProgressDialog();
            }
            break;

            case MSG.MSG_FILE_DOWNLOAD_STATUS: {
                // A file download's status goes to the font window, an open highlight window (id
                // 900000003) and the download panel.
                if (msg.obj != null) {
                    DownloadTask task = null;
                    task = (DownloadTask) msg.obj;
                    if (this.fontWindow != null) {
                        this.fontWindow.onDownloadStatus(task);
                    }
                    if (mControl.isShowing(900000003)) {
                        WindowReadHighlight highlightWindow = (WindowReadHighlight) mControl.getWindow(900000003);
                        highlightWindow.onDownloadStatus(task);
                    }
                    if (this.downloadPanel != null) {
                        downloadPanel.onDownloadStatus(task);
                    }
                }
            }
            break;

            case MSG.MSG_CLOSE_TXT_NAVIGATIONBAR:
                scheduleRefresh();
                break;

            default:
                if (super.handleMessage(msg)) {
                    return true;
                }
                return false;
        }
        return true;
    }    private static final int REQUEST_CODE_SHARE_NOTE = 8472;
    /**
     * TTS window modes. showTtsWindow treats any stored mode other than TTS_MODE_DEF as
     * TTS_MODE_SIMPLE.
     */
    static final int TTS_MODE_DEF = 0;
    static final int TTS_MODE_SIMPLE = 1;
    /**
     * Height-to-width ratio from which updateFullscreenBackground forces the full-screen
     * background, even in portrait.
     */
    private static final float ZOOM_LIMIT = 1.89f;
    private Runnable refreshRunnable = new RefreshPageTask(this);

    /**
     * The last TTS window shown; getBottomViews reports its bottom view.
     */
    WindowReadTTS mTtsWindow;

    private String lastTag;

    BookHighLight currentHighLight;

    final Runnable createRefreshRunnable() {
        return new TtsStartTask(this);
    }

    /**
     * Closes the TTS window only if it is showing, first setting its timer to 0.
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
     * Coalesces refresh requests. While isRefreshScheduled is true further calls do nothing, so
     * many requests collapse into one run of refreshRunnable 200 ms after the first. A later call
     * schedules again only once the flag has been cleared.
     */
    final void scheduleRefresh() {
        if (isRefreshScheduled)
            return;

        isRefreshScheduled = true;
        getHandler().removeCallbacks(refreshRunnable);
        getHandler().postDelayed(refreshRunnable, 200L);
    }

    /**
     * chapIndexEnd / chapIndexStart is the height-to-width ratio. Portrait with a ratio below 1.89
     * lets the background follow the layout; landscape or a taller screen forces it full screen.
     * 1080x1920 gives 1.78 and is not forced, 1080x2340 gives 2.17 and is. With chapIndexStart 0
     * the float division gives infinity, which forces it.
     */
    final void updateFullscreenBackground() {
        boolean isPortrait = txtActivity.isScreenPortrait();
        float aspectRatio = chapIndexEnd * 1.0F / chapIndexStart;
        if (isPortrait && !(aspectRatio >= ZOOM_LIMIT)) {
            layoutCore.setForceFullscreenBgContainLayout(false);
        } else {
            layoutCore.setForceFullscreenBgContainLayout(true);
        }
    }

    /**
     * Reloads the stored reading settings and pushes every one of them into the core. Each call
     * replaces configChanger with a new instance, so objects that received the old one keep it. It
     * runs on open, after settings screens return and from startReading.
     */
    final void applyReadConfig() {
        ConfigMgr configManager = ConfigMgr.getInstance();
        configManager.load();

        Config_Read readConfig = configManager.getReadConfig();
        RenderConfig renderConfig = readConfig.buildRenderConfig();

        // The core's minimum move distance is one and a half touch slops; a slop of 16 px gives
        // 24.
        core.setMinMoveDistance((int) (ViewConfiguration.get(getActivity()).getScaledTouchSlop() * 1.5));
        layoutCore.setConfigEffectMode(readConfig.mBookEffectMode);
        layoutCore.setConfigEnableFlag(readConfig.getEnableFlag());
        layoutCore.setConfigBg(renderConfig.getBgColor(), renderConfig.getBgImgPath(), renderConfig.isUseBgImgPath());
        layoutCore.setConfigFontColor(renderConfig.getFontColor());
        // Inner line spacing is half the line spacing; section spacing uses the same value for
        // both setters.
        layoutCore.setConfigLineSpaceInnerPer(readConfig.mRead_Style.lineSpace * 0.5F);
        layoutCore.setConfigLineSpacePer(readConfig.mRead_Style.lineSpace);
        layoutCore.setConfigSectSpaceInnerPer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigSectSpacePer(readConfig.mRead_Style.sectSpace);
        layoutCore.setConfigScrollMode(readConfig.mAutoScrollMode);
        layoutCore.setConfigScrollSpeed(readConfig.mAutoScrollSpeed);
        layoutCore.setConfigFontFamily(readConfig.mFontFamily);

        // When the English font setting equals the marker literal, English text uses the main font
        // family.
        String enFontName = "跟随中文".equals(readConfig.mFontEnFamily)
                ? readConfig.mFontFamily
                : readConfig.mFontEnFamily;
        layoutCore.setConfigFontEnFamily(enFontName);
        layoutCore.setConfigDefFontSize(renderConfig.getDefFontSize());
        layoutCore.setConfigFontSize(renderConfig.getFontSize());
        layoutCore.setConfigInfobarFontSize(renderConfig.getInfobarFontSize());
        layoutCore.setConfigActiveImageBorder(3f);
        // Margins are zero; the page edges come from the padding set just below.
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

        // An open book's own orientation overrides the stored vertical-layout setting.
        if (book != null && book.isOpened()) {
            isVerticalLayout = book.isVerticalLayout();
        } else {
            isVerticalLayout = readConfig.mIsVLayout;
        }

        layoutCore.setConfigIsVerticalLayout(isVerticalLayout);

        if (highLighter != null) {
            highLighter.setIsVertical(isVerticalLayout);
            highLighter.setCurrentWidth(chapIndexStart, chapIndexEnd);
        }

        configChanger = new ConfigChanger(layoutCore);

        // The idea area sits centered above the bottom info bar
        int displayWidth = chapIndexStart <= 0 ? DeviceInfor.DisplayWidth() : chapIndexStart;
        // With a 1080 px width and a maximum idea width W, the area runs from (1080 - W) / 2 to
        // that plus W. Its top sits one 44 dp info bar above the page height, which excludes the
        // status bar when that is shown.
        float leftMargin = (displayWidth - JNIPaintInfobar.BOTTOM_IDEA_MAX_WIDTH) / 2.0F;
        float rightMargin = leftMargin + JNIPaintInfobar.BOTTOM_IDEA_MAX_WIDTH;
        int displayHeight = chapIndexEnd <= 0
                ? DeviceInfor.DisplayHeight() - (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar ? Util.getStatusBarHeight() : 0)
                : chapIndexEnd;
        float topMargin = displayHeight - infoBarHeight;
        layoutCore.setInformationIdeaRectParam(new RectF(leftMargin, topMargin, rightMargin, displayHeight));
        // Serial full progress is on only for custom progress mode 0.
        layoutCore.setEnableSerialFullProgress(ConfigMgr.getInstance().getReadConfig().mCustomReadProgressMode == 0);

    }

    /**
     * Builds the core once and wires it to the content view, the render callback, this fragment's
     * events and token loading, then applies the settings. Later calls, after a view recreation,
     * only refresh the per-book settings.
     */
    private void initLayoutCore() {
        contentRoot = (BookViewContentRoot) rootView.findViewById(com.vellelor.iReaderFree.R.id.bookview_content_root);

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

        // Fine books follow the EPUB font-change setting; all other books always use the system
        // font for the main text.
        boolean useSystemFont = book.isFineBook()
                ? ConfigMgr.getInstance().getReadConfig().mEnableEpubChangeFont
                : true;
        layoutCore.setIsMainTextUseSystemFont(useSystemFont);
        // Must come after the core and configChanger exist, because the highlighter is wired to
        // both.
        initHighLighter();
    }

    /**
     * The highlighter is created once with the fragment's handler and then re-wired to the current
     * core, settings, ideas and bookmarks. It also becomes the core's draw callback.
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

    /**
     * Rebuilt after settings screens, configuration changes and the open. The touch listener is
     * attached only once both a book and the content view exist.
     */
    final void initGestureDetector() {
        gestureDetector = new TouchDetector(new GestureListener());
        if (book != null && contentRoot != null) {
            contentRoot.setLongClickable(true);
            contentRoot.setOnTouchListener(new GestureTouchListener(this));
        }
    }

    private void initKeyListener() {
        keyListener = new KeyEventListener();
    }

    /**
     * Listens for the system minute tick and battery changes, registered once per fragment. A
     * registration failure is logged and the field stays set.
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
     * The field is cleared even when unregistering fails, so a later registration creates a fresh
     * receiver.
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
        mTtsController.setListener(new BookBrowserTtsListener(this));
    }

    private void initSearcherListener() {
        searcher.setListener(new BookBrowserSearchListener(this));
    }

    /**
     * Replaces both the touch listener and the key listener, but only when the content view
     * exists.
     */
    private void useOverlayListeners() {
        if (contentRoot != null) {
            contentRoot.setOnTouchListener(new BookBrowserTouchListener(this));
            keyListener = new BookBrowserKeyListener(this);
        }
    }

    /**
     * Applies the global font switch to the core, if there is one, and reports it as a font_change
     * click of type open or close.
     */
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

    /**
     * A new font window is created each time and shown under id 900000011; getBottomViews reads
     * the latest one.
     */
    final void showFontWindow() {
        fontWindow = new WindowAllFont(getActivity());
        fontWindow.setConfigChanger(configChanger);
        fontWindow.setListenerWindowStatus(new BookBrowserRefreshListener(this));
        mControl.show(900000011, fontWindow);
    }

    /**
     * In the presenter's batch state the reader first picks from a bottom menu, built once and
     * reused, with options keyed 1 to 3. Otherwise window 900000000 closes and TTS starts
     * directly.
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
     * Toggles the reading menu. Nothing happens before the book opens or while the download panel
     * shows. An open menu closes. When mControl says the menu cannot open, it goes on only if the
     * TTS window is showing, which it closes first. MenuRefreshTask then runs 100 ms after the
     * navigation bar opens in immersive mode, at once otherwise.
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
        long delay = immersive ? 100L : 0L;
        getHandler().postDelayed(new MenuRefreshTask(this, immersive), delay);
    }


    /**
     * Queues the given bookmarks for cloud backup as type 1, one key per bookmark built from the
     * book's MD5 and the mark's position. A book without an MD5 queues nothing, and a null list
     * queues an empty key list.
     */
    void saveBookmarks(ArrayList<BookMark> bookmarks) {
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
     * Skipped while an animation runs; otherwise the page is covered with snapshots and
     * NightModeToggleTask is passed on as the callback.
     */
    final void animatePageChange() {
        if (isAnimating) {
            return;
        }

        animateSnapshot(new NightModeToggleTask(this));
    }

    /**
     * TTS cannot start on a fee page, nor when book.isAutoScroll() is false; both cases show a
     * toast. Otherwise the TTS plugin is loaded.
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
     * Covers the live page with two image views holding the core's current background and text
     * bitmaps, placed right above contentRoot, and after 100 ms hands them and the callback to
     * FadeTransitionTask. Without both bitmaps the callback runs at once, without a transition.
     */
    void animateSnapshot(Runnable callback) {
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
            contentFrame.addView(bgView, index + 1, new FrameLayout.LayoutParams(-1, -1));
            // The text layer keeps the bitmap's own height rather than filling the frame.
            contentFrame.addView(fontView, index + 2,
                    new FrameLayout.LayoutParams(-1, fontBitmap.getHeight()));

            getHandler().postDelayed(new FadeTransitionTask(this, callback, bgView, fontView), 100L);
        } else {
            if (callback != null) {
                callback.run();
            }
        }
    }

    /**
     * Suspends scrolling while the settings window is open. The slider runs from 1 to 100 and
     * shows 101 minus the stored speed, so stored 30 shows 71. The saved scroll mode is read from
     * the ReadSetting preferences after the window is shown.
     */
    private void showAutoScrollWindow() {
        layoutCore.onSuspendAutoScroll();
        WindowAutoScroll autoScrollWindow = new WindowAutoScroll(getActivity().getApplicationContext());
        this.autoScrollWindow = autoScrollWindow;
        autoScrollWindow.init(100, 1, 101 - ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed);
        autoScrollWindow.setListenerAutoScroll(new AutoScrollSpeedListener(this, autoScrollWindow));
        autoScrollWindow.setListenerWindowStatus(new AutoScrollWindowListener(this, autoScrollWindow));

        SharedPreferences preferences = APP.getAppContext()
                .getSharedPreferences("ReadSetting", APP.getPreferenceMode());
        autoScrollWindow.setAutoScrollListener(new AutoScrollModeClickListener(this, preferences, autoScrollWindow));

        mControl.show(900000001, autoScrollWindow);
        int savedScrollMode = preferences.getInt("AutoScrollMode", 0);
        autoScrollWindow.setAutoScrollText(savedScrollMode);
    }

    /**
     * Pausing with auto play turned off and then back on pauses playback without telling the
     * listener that it stopped.
     */
    final void showTtsWindow() {
        if (mTtsController.isStatus(TTSStatus.Play)) {
            mTtsController.setAutoPlay(false);
            mTtsController.pause();
            mTtsController.setAutoPlay(true);
        }

        SystemBarUtil.openNavigationBar(getActivity());
        Config_Read readConfig = ConfigMgr.getInstance().getReadConfig();
        // Any stored mode other than TTS_MODE_DEF counts as TTS_MODE_SIMPLE.
        int ttsMode = readConfig.mTTSMode == TTS_MODE_DEF ? TTS_MODE_DEF : TTS_MODE_SIMPLE;

        WindowReadTTS ttsWindow = new WindowReadTTS(getActivity());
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

        // Shown under 900000004, the id that handleMessage toggles and dismissTtsWindow closes.
        mControl.show(900000004, ttsWindow);
        ttsWindow.setTTSCheckText(ttsMode, readConfig.mTTSVoiceL, readConfig.mTTSVoiceO);
    }

    /**
     * Opens the note panel for the book, with the open-note ids of a cloud restore answer when
     * there is one. Edits, deletions and jumps returned from note detail screens go to this panel
     * first.
     */
    void openReader(long chapterId) {
        chargeCallback = new MarkNotePanel(getActivity(), book, configChanger.getRenderConfig(),
                restoreResponse == null ? null : restoreResponse.mOpenInfo);
        chargeCallback.setIdeaDataSource(ideaManager);
        // The chapter id goes into a static field, so it is shared across MarkNotePanel
        // instances.
        MarkNotePanel.pendingLocateId = chapterId;
        chargeCallback.setFragment(this);
        chargeCallback.setOnDismissListener(new IdeaDialogDismissListener(this));
        chargeCallback.setDataListener(new NoteSelectListener(this));
        chargeCallback.show();
    }

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_SHARE_NOTE, where
     * originPosition tells which list entry to update.
     */
    void shareNote(int position, BookHighLight highlight) {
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

    /**
     * The night-mode flag is added to every request, so the note page opens in the reader's mode.
     */
    void launchNoteDetail(Bundle args) {
        args.putBoolean("isNightMode", ConfigMgr.getInstance().getGeneralConfig().isReadNightMode());
        String url = PluginUtil.makePageUrl("NoteDetailFragment");
        PluginRely.startActivityOrFragmentForResult(getActivity(), url, args, REQUEST_CODE_SHARE_NOTE, true);
    }

    /**
     * Creates a fresh catalogue panel at the current chapter on each call. It also becomes the
     * source of the listeners that chapter-pack downloads report to.
     */
    void startCatalogTask(boolean isRefresh) {
        RenderConfig renderConfig = configChanger.getRenderConfig();
        boolean isAlreBex = mPresenter.isAssetChecked();
        bookDownloadCallback = new CataloguePanel(getActivity(), book, (ChapterItem) layoutCore.getCatalogItemCur(),
                renderConfig, isAlreBex);
        bookDownloadCallback.showCatalogue();
        bookDownloadCallback.setCallback(new ChapterSelectListener(this));
        bookDownloadCallback.setOnDismissListener(new BookmarkDialogDismissListener(this));
        bookDownloadCallback.show();
    }

    /**
     * Rebuilds the core's catalogue from the book's chapter list, for chapter-fee books only:
     * clear, start with chapter and page counts, one item and one data record per serialized
     * chapter, then finish. Returns true and marks the catalogue ready only when at least one
     * chapter was present; otherwise returns false and leaves the core's list untouched.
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
                    layoutCore.addCatalogStart(book.getChapterCount(), book.getPageCount());

                    for (int i = 0; i < count; i++) {
                        ChapterItem obj = (ChapterItem) chapters.get(i);
                        if (obj != null && (obj instanceof SerialEpubChapterItem)) {
                            SerialEpubChapterItem chapterItem = (SerialEpubChapterItem) obj;
                            layoutCore.addCatalogItem(chapterItem.mName, chapterItem.mWordCount,
                                    chapterItem.getChapIndex(), chapterItem.getEditVersion(),
                                    chapterItem.isDeleted());

                            // A missing file list becomes empty, so split yields a single empty
                            // entry.
                            if (chapterItem.mChapFiles == null) {
                                chapterItem.mChapFiles = "";
                            }

                            String[] fileSplit = chapterItem.mChapFiles.split(";");
                            // Word counts and sizes are ';'-separated integers. An empty field
                            // passes null, and an entry that does not parse becomes -1.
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

    /**
     * Forwards keys to the core as JNI key codes and actions. While a window is open the volume
     * keys are not forwarded and return false.
     */
    class KeyEventListener implements View.OnKeyListener {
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

            int jniKey = Util.getJNIKeyEventCode(event);
            int jniAction = Util.getJNIKeyEventAction(event);
            return layoutCore.onKey(jniKey, jniAction);
        }

    }
    /**
     * Shared by all instances: the time of the last page turn made by onReachPageEdge, for its
     * one-second guard; -1 until the first turn.
     */
    private static long lastActionTime = -1L;
    private String lastMessage;
    private String tailPageAd;
    String bookIdText;
    private View overlayView;
    private BookMarkController feeWindowHelper;
    ReadCenterGuide readCenterGuide;
    /**
     * When non-zero, onBookOpenSuccess moves to the start of this one-based chapter.
     */
    private int startChapter;
    private ConfigChangeListener ideaCallback;
    boolean mIsFirstShow;
    public boolean isReading;
    private boolean openErrorPending;
    String chapterTrace;
    private int prevChapterId = -1;
    int pendingPageIndex = -1;
    private boolean mFeePageEnabled = true;
    /**
     * Book and chapter of a fee request interrupted while TTS was playing. checkUserAndResume
     * retries the request and resets both values to -1.
     */
    int pendingFeeBookId = -1;
    int pendingFeeChapter = -1;

    /**
     * Parses each entry after trimming it; {"12", " 7", "x"} gives {12, 7, -1}. A null or empty
     * array gives null.
     */
    private static int[] parseIntArray(String[] valuesStr) {
        if ((valuesStr == null) || (valuesStr.length == 0))
            return null;
        int[] values = new int[valuesStr.length];
        for (int i = 0; i < valuesStr.length; i++) {
            try {
                values[i] = Integer.parseInt(valuesStr[i].trim());
            } catch (NumberFormatException e) {
                values[i] = -1;
            }
        }
        return values;
    }

    // 调节滚屏速度
    private void adjustAutoScrollSpeed(int value) {
        // The stored speed is clamped to 1..100 before it is saved and given to the core. The
        // toast shows 101 minus the stored value, so stored 100 shows 1.
        int config = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed;
        config += value;
        if (config > 100)
            config = 100;
        if (config < 1)
            config = 1;
        configChanger.autoScrollSpeedTo(config);
        layoutCore.setConfigScrollSpeed(config);
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - config));
    }

    // 开始阅读
    private final void startReading() {
        // The book needs the core before it opens. An unopened book opens asynchronously and
        // reports back through the core's messages; an already open one only needs TTS and the
        // settings.
        if (book == null)
            return;
        book.setLayout(layoutCore);
        if (!book.isOpened())
            book.openBookAsync();
        else {
            initTts();
            applyReadConfig();
        }
    }

    private final void hideBookMenu() {
        mControl.dissmiss(900000000);
    }

    /**
     * With showShelf the caller gets result 4 and the book file, or bookPath if there is no
     * record; otherwise result 1.
     */
    private final void quitReader(boolean showShelf) {
        if (showShelf) {
            setResultWithPath(4, book == null
                    || book.getBookItem() == null ? bookPath : book.getBookItem().mFile);
        } else {
            setResultCode(1);
        }

        finish();
    }

    /**
     * Completes an open and also resumes after a chapter download or DRM step; several callers
     * invoke it while isFromNetwork is still false. It loads the catalogue where needed, then
     * either waits on retryable open errors, fails the open, or sets up ideas, TTS, settings,
     * trackers and widgets for reading. Near its end it sets isFromNetwork and marks the book
     * ready.
     */
    final void onBookOpenSuccess() {
        txtActivity.initProgressDialog();
        openErrorPending = false;
        isErrorRecovering = false;
        // Online chapter-fee books get their catalogue before the open is checked. For other
        // books, a stored completion status of 1 marks the catalogue complete.
        if (isChapterFeeBook()) {
            if (book.isOnlineBook() && needLoadCatalog()) {
                loadCatalog();
                layoutCore.setCatalogStatus(((SerializedEpubBook) book).isBookOver());
                if (book.getBookItem() != null) {
                    book.getBookItem().mBookOverStatus = ((SerializedEpubBook) book).isBookOver() ? 1 : 0;
                }
            }
        } else if (book.getBookItem() != null && book.getBookItem().mBookOverStatus == 1) {
            layoutCore.setCatalogStatus(true);
        }
        if (!isChapterFeeBook() && book.isOnlineBook()) {
            loadCatalog();
        }
        boolean opened = book.isOpened();
        // An unopened book whose id text BookFormatUtils.parseSupportedType accepts goes back to
        // the shelf with result 4 and its file.
        if (BookFormatUtils.parseSupportedType(bookIdText) && !opened) {
            setResultWithPath(4, book.getBookItem().mFile);
            finish();
            return;
        }
        if (opened && getHandler() != null) {
            // The open succeeded, so a queued DRM-token message (90056) is withdrawn.
            getHandler().removeMessages(90056);
        }
        // A positive fee unit from the order manager overrides the stored one, and the presenter's
        // buy type follows it.
        int serverFeeUnit = DownloadOrderManager.getInstance().parseFeeUnit(getBookId2());
        if (serverFeeUnit > 0 && book.getBookItem().mFeeUnit != serverFeeUnit) {
            book.getBookItem().mFeeUnit = serverFeeUnit;
        }
        mPresenter.mBuyType = book.getBookItem().mFeeUnit;
        String bookName = DownloadOrderManager.getInstance().getBookDisplayName(getBookId2());
        if (!TextUtils.isEmpty(bookName) && !bookName.equals(book.getBookItem().mName)) {
            book.getBookItem().mName = bookName;
        }
        mFeePageEnabled = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
        if (!opened) {
            if (isChapterFeeBook()) {
                ZLError openError = layoutCore.getOpenError();
                // Open errors 601, 603, 607, 608, 609, 610 and 613 keep the reader waiting behind
                // a progress dialog instead of failing. 601 and 603 raise chapterRetryCount, which
                // the chapter-download message checks; 613 sets openErrorPending.
                if (openError != null && (openError.code == 601 || openError.code == 603 || openError.code == 607
                        || openError.code == 608 || openError.code == 609 || openError.code == 610
                        || openError.code == 613)) {
                    if (openError.code == 601 || openError.code == 603) {
                        chapterRetryCount++;
                    }
                    showProgressDialog(getResources().getString(R.string.opening_tip),
                            new LoadCancelListener(this), null);
                    if (openError.code == 613) {
                        openErrorPending = true;
                    }
                    return;
                }
            }
            // Every other unopened case fails with code 9, logging the core's open error code, or
            // -1 when there is none.
            finishOpenFailure(9, null,
                    "on onJNIEventBookOpenSuccess -- getOpenError="
                    + (layoutCore != null && layoutCore.getOpenError() != null ? layoutCore.getOpenError().code : -1) + "::");
            finish();
            return;
        }
        if (isChapterFeeBook() && !book.isOnlineBook() && needLoadCatalog()) {
            loadCatalog();
            layoutCore.setCatalogStatus(((SerializedEpubBook) book).isBookOver());
            if (book.getBookItem() != null) {
                book.getBookItem().mBookOverStatus = ((SerializedEpubBook) book).isBookOver() ? 1 : 0;
            }
        }
        // Idea list paging restarts at page 1 for this book.
        IdeaPageState.currentPage = 1;
        IdeaPageState.startPage = 1;
        IdeaListPaging.currentPage = 1;
        IdeaListPaging.startPage = 1;
        IdeaListPaging.pageType = 4;
        // Ideas are loaded for the one-based current chapter; syncListener re-applies the settings
        // when ids including it arrive.
        chapterId = layoutCore.getChapIndexCur() + 1;
        ideaManager.refreshIdeas(chapterId, syncListener);
        loadChapter(book.getChapterIndex());
        refreshCatalog();
        initTts();
        applyReadConfig();
        feeWindowHelper = new BookMarkController(txtActivity, contentRoot, highLighter, layoutCore, book);
        feeWindowHelper.setFragment(this);
        BookItem item = book.getBookItem();
        bookIdText = item == null ? "0" : String.valueOf(item.mBookID);
        // A missing cover file is fetched in the background when the book has a positive id.
        if (item != null && item.mBookID > 0 && !FILE.isExist(item.mCoverPath)) {
            String coverUrl = BookExtraHelper.getCoverUrl(item.mType, item.mBookID);
            String coverPathName = PATH.getCoverPathName(item.mType, item.mBookID);
            VolleyLoader.getInstance().get(coverUrl, coverPathName, null);
        }
        if (GuideHelper.needShow("GuideReadCenter")) {
            if (readCenterGuide == null) {
                readCenterGuide = new ReadCenterGuide();
            }
            readCenterGuide.show(getActivity());
        }
        galleryManager = new GalleryManager(txtActivity, layoutCore);
        requestPrivacyStatus();
        // startChapter is one-based, so 3 goes to the start of core chapter 2.
        if (startChapter != 0) {
            layoutCore.onGotoPosition(core.createPosition(startChapter - 1, 0, false));
        }
        // From here on, failures are handled as chapter failures of an open book.
        isFromNetwork = true;
        if (book != null && book.getBookItem() != null && book.getBookItem().mNewChapCount > 0) {
            // New chapters counted on the shelf raise the core's maximum chapter index.
            layoutCore.setNetMaxChapterIndex(book.getBookItem().mNewChapCount);
        }
        onBookReady();
        updateChapterInfo();
        // The asset state becomes 2 at once when RefundManager holds an asset for the book;
        // otherwise it is queried. Book updates and reading messages are requested as well.
        if (mPresenter != null) {
            if (RefundManager.hasAsset(book.getBookItem().mBookID)) {
                mPresenter.mAssetStatus = 2;
            } else {
                mPresenter.checkAssetStatus(book.getBookItem().mBookID, null);
            }
            if (BookUpdateChecker.needsCheck(book.getBookItem().mBookID)) {
                mPresenter.requestBookUpdate(book.getBookItem().mBookID);
            }
            mPresenter.loadReadMessage(book.getBookItem().mBookID);
        }
        initReadWidget();
        RefundManager.clearRefundLog(getBookId2());
        initBookmarkManager();
    }

    /**
     * Skipped for ids that BookFormatUtils.parseSupportedType accepts; the response goes to
     * EmptyJsonCallback.
     */
    private void requestPrivacyStatus() {
        if (BookFormatUtils.parseSupportedType(bookIdText)) {
            return;
        }
        NetHelper.getInstance().get(URL.URL_BOOK_PRIVACY_STATUS + bookIdText, new EmptyJsonCallback(this), "usr", "bookId");
    }

    /**
     * Creates the type-1 tracker once, from the core's current position, for ids that
     * parseSupportedType rejects. initExitListener below does the same for type 2.
     */
    void initBookmarkManager() {
        if (!BookFormatUtils.parseSupportedType(getBookIdText()) && bookmarkManager == null && layoutCore != null) {
            bookmarkManager = new ReadStatsTracker(1, getBookId2(), ReadStatsTracker.createStartPosition(layoutCore), layoutCore);
        }
    }

    final void initExitListener() {
        if (!BookFormatUtils.parseSupportedType(getBookIdText()) && exitListener == null && layoutCore != null) {
            exitListener = new ReadStatsTracker(2, getBookId2(), ReadStatsTracker.createStartPosition(layoutCore), layoutCore);
        }
    }

    // 用户切换后重建统计，并恢复朗读时中断的收费章节请求
    private void checkUserAndResume() {
        // A tracker made for another user is stopped, uploaded and replaced, so new time is booked
        // to the current user.
        if (bookmarkManager != null && !bookmarkManager.isCurrentUser(PluginRely.getUserName())) {
            bookmarkManager.stop();
            bookmarkManager.upload(true);
            bookmarkManager = null;
            initBookmarkManager();
        }
        if (exitListener != null && !exitListener.isCurrentUser(PluginRely.getUserName())) {
            exitListener.stop();
            exitListener.upload(true);
            exitListener = null;
            initExitListener();
        }
        // The interrupted fee request is retried only while TTS still plays; the pending ids are
        // cleared either way.
        if (mTtsController != null && mTtsController.isPlaying() && pendingFeeBookId != -1 && pendingFeeChapter != -1) {
            if (isChapterFeeBook()) {
                loadSerializedChapter(pendingFeeBookId, pendingFeeChapter, true);
            }
            pendingFeeBookId = -1;
            pendingFeeChapter = -1;
        }
    }

    private void stopTtsForFee() {
        if (mTtsController != null && mTtsController.isPlaying()) {
            mTtsController.stop(BID.FeeType.fee, true);
        }
    }

    private int getCurChapterIndex() {
        return book != null ? book.getChapterIndex() : 0;
    }

    private final void onReachFirstPage() {
        mTtsController.stop(BID.FeeType.reachEnd, true);
        APP.showToast(R.string.tip_already_first_page);
    }

    /**
     * Turns one page at an edge event, opposite to isForward, under a one-second guard: an event
     * less than 1000 ms after the last turn is ignored. No page turns if TTS was playing, the book
     * is locked or a fee page is shown. TTS is stopped in every case past the quick-click check.
     */
    private final void onReachPageEdge(boolean isForward) {
        if (Util.inQuickClick()) {
            return;
        }
        boolean notPlaying = !mTtsController.isStatus(TTSStatus.Play);
        mTtsController.stop(BID.FeeType.reachEnd, true);
        if (book.isLocked()) {
            return;
        }
        dismissPopup();
        clearHighLight();
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        // 一秒内的重复触发不翻页
        int inInterval = System.currentTimeMillis() - lastActionTime > 0L && System.currentTimeMillis() - lastActionTime < 1000L ? 1 : 0;
        if (notPlaying && inInterval == 0) {
            turnPage(!isForward);
            lastActionTime = System.currentTimeMillis();
        }
    }

    /**
     * The last message string is kept. A string starting with "insertTailPageAD:" carries an ad id
     * after the prefix, so "insertTailPageAD:77" gives "77", which goes to the link handler and
     * the ad log. Other strings have no further effect.
     */
    private final void handlePageMessage(JNIMessageStrs msgs, int pagenum, int chapterid) {
        lastMessage = msgs.str1;
        if (!TextUtils.isEmpty(msgs.str1) && msgs.str1.startsWith("insertTailPageAD:")) {
            int length = "insertTailPageAD:".length();
            String adInfo = tailPageAd = msgs.str1.substring(length);
            if (mPageTurner != null) {
                mPageTurner.setChapPageAdId(tailPageAd);
            }
            reportChapAdShow(adInfo);
            return;
        }
        if (book != null && book.getBookItem() != null) {
            String mName = book.getBookItem().mName;
            String.valueOf(book.getBookItem().mBookID);
        }
    }

    private final void onEventRefresh(int msg) {
        scheduleRefresh();
    }

    /**
     * Shows the image popup over a copy of the tapped rectangle, so the shared bookRect is not
     * shifted. Before API 19, with the system bar shown, the rectangle moves down by the status
     * bar height. Fee pages show no popup.
     */
    private final void showDrawStatePopup(JNIMessageStrs tips, int type, Rect tagbookRect, boolean isApplied) {
        if (layoutCore.isHtmlFeePageCur())
            return;
        Rect bookRect = new Rect(tagbookRect);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT
                && ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            int statusBarHeight = Util.getStatusBarHeight();
            bookRect.top += statusBarHeight;
            bookRect.bottom += statusBarHeight;
        }
        drawStateManager = new ImagePopup(getActivity(), contentFrame, bookRect, new PinchImageListener(this));
        drawStateManager.show(layoutCore, tips.str1, tips.str2, isApplied, false);
    }

    /**
     * Keyword links drive the fee flow: fee_reload retries the preview, chapter_order orders the
     * chapter, batch_order opens the fee screen and clears chapDownloadPending, and ad_button_href
     * opens the ad of the next chapter's read order. In effect mode 3 the chapter comes from
     * feeUnit. Other links open through mPageTurner, and chapter-ad links through openLannoRia.
     */
    private final void handleLinkClick(JNIMessageStrs tips) {
        if (mPageTurner != null && book != null && book.getBookItem() != null) {
            if (!TextUtils.isEmpty(tips.str1)) {
                int chapIndex = book.getChapterIndex();
                if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3)
                    chapIndex = feeUnit;
                if ("fee_reload".equals(tips.str1)) {
                    mPresenter.onPreReadClick(String.valueOf(book.getBookItem().mBookID), chapIndex);
                    return;
                }
                if ("chapter_order".equals(tips.str1)) {
                    orderChapter(book.getBookItem().mBookID, chapIndex);
                    return;
                }
                if ("batch_order".equals(tips.str1)) {
                    openFeeActivity(0);
                    chapDownloadPending = false;
                    return;
                }
                if ("ad_button_href".equals(tips.str1)) {
                    if (ChapterFeePresenter.mReadOrders != null
                            && ChapterFeePresenter.mReadOrders.size() > 0) {
                        HashMap orders = ChapterFeePresenter.mReadOrders;
                        String bookId = String.valueOf(book.getBookItem().mBookID);
                        // Read orders are keyed by one-based chapter, so the zero-based index is
                        // raised by one before the lookup.
                        chapIndex++;
                        ReadOrder order = (ReadOrder) orders.get(bookId + chapIndex);
                        if (order != null && order.mAdInfo != null && !TextUtils.isEmpty(order.mAdInfo.mUrl)) {
                            OnlineLauncher.openUrl(order.mAdInfo.mUrl);
                        }
                    }
                    return;
                }
            }
            if (tips.str1.startsWith("iReaderChapAdv://")) {
                mPageTurner.openLannoRia(getActivity(), tips.str1);
                return;
            }
            if (tips.str1.startsWith("iReaderComment://")) {
                mPageTurner.openUrl(getActivity(), book, tips.str1);
                return;
            }
            mPageTurner.openUrl(getActivity(), book, tips.str1);
        }
    }

    private final void playAudio(JNIMessageStrs tips, Rect mRect) {
        mGuideController = new AudioPlayer(getActivity(), contentFrame, book);
        mGuideController.setCallback(new PopupDismissListener(this));
        mGuideController.play(tips.str1);
    }

    /**
     * Any current video stops first, and the reading pendant is hidden before playback starts.
     */
    private final void playVideo(JNIMessageStrs tips, Rect rect) {
        dismissPopup();
        mPopupController = new BookVideoView(getActivity(), book, contentFrame, rect);
        mPopupController.setPlayStateListener(new PendantListener(this));
        if (mReadWidget != null) {
            mReadWidget.hideReadingPendantView();
        }
        mPopupController.playUrl(tips.str1);
    }

    private final void showImagePreview(JNIMessageStrs tips, Rect rect) {
        if (tips == null)
            return;
        openImage(tips.str1, rect, null);
    }

    private final void showFootnote(JNIMessageStrs msgs, Rect mRect) {
        showTaggingView(msgs.str1, mRect);
    }

    /**
     * Reuses one Rect, so earlier holders of bookRect see the new values.
     */
    private final void setBookRect(int left, int top, int right, int bottom) {
        if (bookRect == null) {
            bookRect = new Rect();
        }
        bookRect.left = left;
        bookRect.top = top;
        bookRect.right = right;
        bookRect.bottom = bottom;
    }

    /**
     * The bars are hidden 300 ms after the auto-scroll window closes.
     */
    private final void onAutoScrollQuit() {
        layoutCore.mIsAutoScrolling = false;
        APP.showToast(R.string.auto_read_quit);
        mControl.dissmiss(900000001);
        getHandler().postDelayed(new HideBarTask(this), 300L);
    }

    private final void stopAutoScroll() {
        layoutCore.onStopAutoScroll();
    }

    private final void loadTtsContent(JNIMessageStrs msgs, int pagenum, int chapterid) {
        mTtsController.loadContent(msgs, pagenum, chapterid);
    }

    /**
     * 0 keeps the current id; the update task runs on TaskExecutor either way.
     */
    private final void updateBookId(int bookId) {
        if (bookId != 0)
            book.getBookItem().mBookID = bookId;
        TaskExecutor.execute(new BookIdUpdateTask(this));
    }

    /**
     * orderChapter and turnChapter both load the chapter only for chapter-fee books, without
     * requesting the fee; turnChapterWithFee does request it.
     */
    private final void orderChapter(int bookId, int chapIndex) {
        if (isChapterFeeBook()) {
            openChapter(bookId, chapIndex);
        }
    }

    private final void turnChapter(int bookId, int chapIndex) {
        if (isChapterFeeBook()) {
            openChapter(bookId, chapIndex);
        }
    }

    private final void turnChapterWithFee(int bookId, int chapIndex) {
        if (isChapterFeeBook()) {
            loadSerializedChapter(bookId, chapIndex, true);
        }
    }

    private void openChapter(int bookId, int chapIndex) {
        loadSerializedChapter(bookId, chapIndex, false);
    }

    /**
     * chapIndex is zero-based and the chapter file is numbered chapIndex + 1. An existing file
     * completes a first open through onBookOpenSuccess, or, after an open, jumps there and redraws
     * its fee page. A missing file is requested from the order manager behind a cancellable
     * dialog, with the fee callback only when isRequestFee is set.
     */
    void loadSerializedChapter(int bookId, int chapIndex, boolean isRequestFee) {
        int chapter = chapIndex + 1;
        if (FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapter))) {
            if (!isFromNetwork) {
                onBookOpenSuccess();
            } else {
                chapterTrace = "onSerializedEpubJNITurnChap.isExist";
                jumpToChapter(bookId, chapter, false);
                postChapterChange(chapter);
            }
        } else {
            ChapFeeLogger.getInstance().reset();
            ChapFeeLogger.getInstance().log("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + chapter);
            DownloadOrderManager.getInstance().requestChapFee(bookId, chapter, new ChapterFetchCallback(this, bookId, chapIndex), false,
                    isRequestFee ? new FeeRequestCallback(this, bookId, chapIndex) : null);
            showProgressDialog(UiStrings.chapDownloading, new ChapterDownloadCancelListener(this), null);
        }
    }

    public final void loadChapter(int chapIndex) {
        book.onIndexChanged(chapIndex);
    }

    private final void requestDrmToken(int bookId, int chapIndex) {
        requestDrmTokenInner(bookId, chapIndex, false);
    }

    private final void requestDrmTokenWithFee(int bookId, int chapIndex) {
        requestDrmTokenInner(bookId, chapIndex, true);
    }

    /**
     * Queues a DRM token request unless a guard ends the open. After an open a cancellable dialog
     * appears first. Before an open, ids that isSupportedType accepts go back with result 4.
     * Without network the result is 6 and message 405 ends the open. A repeat (same chapter as
     * mPendingChapter, or mIsFirstShow for other books) gives result 8, message 405 and, for
     * chapter-fee paths, a scene-3 record.
     */
    private final void requestDrmTokenInner(int bookId, int chapIndex, boolean isRequestFee) {
        boolean fromNetwork = this.isFromNetwork;
        boolean isRepeated = false;
        if (fromNetwork) {
            isErrorRecovering = false;
            showProgressDialog(getResources().getString(R.string.opening_tip), new CancelListener(this), null);
        }
        if (BookFormatUtils.isSupportedType((long) book.getBookItem().mBookID) && !this.isFromNetwork) {
            hideProgressDialog();
            setResultWithPath(4, book.getBookItem().mFile);
            finish();
            return;
        }
        // The book id is overwritten with the requested one before the network check.
        book.getBookItem().mBookID = bookId;
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            hideProgressDialog();
            setResultCode(6);
            getHandler().sendEmptyMessage(405);
            return;
        }

        if (isChapterFeeBook()) {
            if (mPendingChapter == chapIndex) {
                isRepeated = true;
            }
        } else {
            isRepeated = mIsFirstShow;
        }
        if (isRepeated) {
            hideProgressDialog();
            setResultCode(8);
            getHandler().sendEmptyMessage(405);
            if (ChapFeeChecker.isChapFeeBook(bookPath)) {
                ArrayMap<String, String> maps = new ArrayMap<>();
                maps.put("book_id", String.valueOf(bookId));
                maps.put("bookPath", bookPath);
                ZLError error;
                if (isChapterFeeBook()) {
                    error = layoutCore.getLastError();
                    maps.put("serialized_epub_mark", String.valueOf(1));
                    maps.put("chapter_id", String.valueOf(chapIndex));
                } else {
                    error = layoutCore.getOpenError();
                }
                if (error != null) {
                    maps.put("scene_reason_code", String.valueOf(error.code));
                    String errorMessage = error.toString();
                    maps.put("error_msg",
                            isChapterFeeBook() ? "getLastError=" + errorMessage + " ; getOpenError="
                                    + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString())
                                    + " ; " + chapterTrace
                                    : errorMessage);
                }
                maps.put("scene_reason", String.valueOf(3));
                maps.put("isOpenBook", this.isFromNetwork ? "0" : "1");
                if (this.isFromNetwork)
                    ChapFeeLogger.getInstance().report(maps);
                else
                    StatLogger.log(EventType.OPEN_BOOK, maps);
            }
            return;
        }

        ChapFeeLogger.getInstance().log(
                "chapFee,onJNIEventDRMTokenInner" + ",bookId=" + bookId + ",chapter="
                        + chapIndex);
        DrmTokenTask task = new DrmTokenTask(bookId, chapIndex, isRequestFee);
        // The token task is put ahead of the other reading tasks; SerializedEpubDrmCallback
        // receives its result.
        ReadOrderManager.getInstance().setFrontTask(task, new SerializedEpubDrmCallback(this, chapIndex, bookId));
    }
    public static boolean sActive;
    boolean isNoteReadOnly = false;
    boolean mIsNightTemp;
    CRestoreRsp restoreRsp;
    AbsWindow mWindow;
    /**
     * Last book chapter index seen by onPageNavigated; -1 makes the first navigation count as a
     * change.
     */
    private int mDialogType = -1;
    private ConfigChangeListener mSyncListener;

    /**
     * Sets the core's DRM clock: the server timestamp first, falling back to the phone clock when
     * none was given or it was rejected. On success, an unopened chapter-fee book completes its
     * open and any other book reopens through message 410. On failure the open fails with code 7,
     * message 406 ends it, and the collected return codes are logged as scene 8. Returns whether a
     * clock was accepted.
     */
    boolean checkTimeStamp(String timeStamp, String drmExceptionSummary) {
        int ret = -1;
        String codeInfo = "";
        if (!StringUtil.isEmpty(timeStamp)) {
            ret = core.setMemTime(timeStamp);
            if (ret != 0)
                codeInfo = "setMemTime=" + ret + ",timeStamp=" + timeStamp;
        }
        if (ret != 0) {
            // A null stamp leaves ret at -1, so the phone clock is tried, in whole seconds
            // (milliseconds divided by 1000).
            long curtTime = System.currentTimeMillis() / 1000;
            ret = core.setPhoneCurtTime(curtTime);
            if (ret != 0) {
                codeInfo += " ; setPhoneCurtTime=" + ret + ",curTime=" + curtTime;
            }
        }
        if (ret == 0) {
            if (isChapterFeeBook()) {
                if (!isFromNetwork) {
                    onBookOpenSuccess();
                }
            } else {
                getHandler().sendEmptyMessage(410);
            }
        } else {
            showOpenFailure(7);
            getHandler().sendEmptyMessage(406);
            codeInfo += " ; SPtime=" + SPHelper.getInstance().getString("DRM_CORE_PREFIX_EpubServiceTime", "") + " ; " + drmExceptionSummary;

            ArrayMap<String, String> evData = new ArrayMap<>();
            evData.put("book_id", getBookIdText());
            evData.put("bookPath", bookPath);
            evData.put("error_msg", codeInfo);
            evData.put("scene_reason", String.valueOf(8));
            evData.put("isOpenBook", isFromNetwork ? "0" : "1");

            if (isFromNetwork) {
                ChapFeeLogger.getInstance().log(evData);
            } else {
                StatLogger.log(EventType.OPEN_BOOK, evData);
            }
        }
        return ret == 0;
    }

    /**
     * Without network only the phone clock is tried. With mIsNightTemp set the open fails with
     * code 7. Otherwise DRMHelper fetches the server time and DrmResultCallback handles the
     * result.
     */
    private final void requestDrmTimeStamp() {
        LOG.E("LOG", "down DRM TimeStamp");

        int netType = DeviceInfor.getNetTypeImmediately(APP.getAppContext());
        if (netType == -1) {
            this.checkTimeStamp(null, "NET_TYPE_INVALID=true");
            return;
        }
        if (mIsNightTemp) {
            showOpenFailure(7);
            getHandler().sendEmptyMessage(406);
            return;
        }


        DRMHelper drmHelper = new DRMHelper();
        drmHelper.setCallback(new DrmResultCallback(this));
        drmHelper.fetchTimeStamp();

    }

    /**
     * A tap on a stored highlight. Notes clear the selection drawing and toggle the menu. Plain
     * highlights open the highlight window at the tapped rectangle, with focus, once setBookRect
     * has stored one.
     */
    private final void onHighLightClick(int highLightID) {
        LOG.I("LOG", "----------onJNIEventHighLightClick-----------");
        bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(highLightID);
        if (bookHighLight == null) return;
        if (bookHighLight.isNote()) {
            highLighter.clearPicture();
            layoutCore.exitHighlight();
            closeFragment();
        } else {
            if (bookRect != null) {
                TwoPointF pointF = new TwoPointF();
                pointF.mPoint1 = new PointF(bookRect.left, bookRect.top);
                pointF.mPoint2 = new PointF(bookRect.right, bookRect.bottom);
                showHighLightWindow(pointF, true, true);
            }
        }
    }

    /**
     * Starts a fresh selection: the current highlight is forgotten, and a full-size overlay
     * measured from the content view is added to its parent, if it has one.
     */
    private final void addHighLightView() {
        bookHighLight = null;
        highLightView = new ViewHighLight(getActivity().getApplicationContext(), getHandler(), highLighter,
                layoutCore, true, contentRoot.getMeasuredWidth(), contentRoot.getMeasuredHeight());
        ViewGroup vp = (ViewGroup) contentRoot.getParent();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT
        );
        if (vp != null) {
            vp.addView(highLightView, params);
            highLightView.invalidate();
        }
    }

    /**
     * Also closes the highlight window (id 900000003) when an overlay existed; the field is
     * cleared in every case.
     */
    private final void removeHighLightView() {
        if (highLightView != null) {
            ViewGroup parentViewGroup = (ViewGroup) highLightView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(highLightView);
            }
            mControl.dissmiss(900000003);
        }
        highLightView = null;
    }

    private final void logVisibility(boolean visible) {
        LOG.E("LOG", "setVisibility:" + visible);

    }

    /**
     * The tip shows at most three times across sessions: the counter is stored, and once the next
     * value would exceed 3 nothing is shown.
     */
    private final void showLongPressTip() {
        int count = SPHelperTemp.getInstance().getInt("SCROLL_LONG", 0) + 1;
        if (count <= 3) {
            APP.showToast(R.string.tip_no_longpress_on_scroll);
            SPHelperTemp.getInstance().setInt("SCROLL_LONG", count);
        }
    }

    /**
     * Runs when page division ends. For books with a chapter patch, the core's unsupported font
     * names are fixed up, logged and offered for download; then the divide-page callback is told.
     */
    private final void refreshFontInfo() {
        layoutCore.onRefreshInfobar();
        if (book.hasChapterPatch()) {
            String[] wrongs = layoutCore.getUnSupportFonts();
            TypefaceManager.getInstance().fixZYFontName(wrongs);
            if (wrongs != null) {
                for (int i = 0; i < wrongs.length; i++) {
                    LOG.E("LOG", "unsp font:" + wrongs[i]);
                }
            }
            showFontDownloadTip(wrongs);
        }
        if (dividePageCallback != null) dividePageCallback.onEnd();
    }

    private final void notifyDividePageStart() {
        if (dividePageCallback != null) dividePageCallback.onStart();
    }

    private final void notifyDividePageChange(int pageTotal) {
        if (dividePageCallback != null) dividePageCallback.onChange(pageTotal);
    }

    /**
     * Runs after each successful page move. A chapter change (one-based chapterId differs) reloads
     * that chapter's ideas and the widget. When the book's chapter index changes, a pending
     * chapter other than the next one-based chapter is dropped and the menu's chapter line is
     * updated. Page turns feed the listening tracker while TTS plays, otherwise the reading
     * tracker.
     */
    private final void onPageNavigated(boolean error) {
        // Once set by an error, isClosing stays set.
        isClosing = isClosing || error;
        if (navigationCallback != null) navigationCallback.onNavigationSuccess();
        if (mTtsController.isPlayerReady()) {
            mTtsController.updateNotification();
        }

        if (galleryManager != null) {
            galleryManager.hide();
        }

        if (chapterId != layoutCore.getChapIndexCur() + 1) {
            chapterId = layoutCore.getChapIndexCur() + 1;
            ideaManager.refreshIdeas(chapterId, syncListener);
            if (mReadWidget != null) mReadWidget.refresh(getCurChapterIndex());
        }

        int cur = book.getChapterIndex();
        if (mDialogType != cur) {
            if ((mPendingChapter > -1) && (mPendingChapter != (cur + 1)))
                mPendingChapter = -1;

            mDialogType = cur;
            setCurrentChapter(mDialogType);
        }

        if (mTtsController != null && mTtsController.isPlaying()) {
            if (bookmarkManager != null) bookmarkManager.onPageChanged(layoutCore);
        } else {
            if (exitListener != null) exitListener.onPageChanged(layoutCore);
        }

        if (mMenuBar != null && mMenuBar.isShown()) {
            mMenuBar.setCurPageHasMark(highLighter.currPageIsHasBookMark());
        }
    }

    /**
     * Builds the highlight window for a live selection or a stored highlight. A stored highlight
     * starts from its own colour and type and gets the rubber only when it is not a note. A new
     * selection gets the rubber when it overlaps existing highlights and starts from the last used
     * colour and type.
     */
    private final void showHighLightWindow(TwoPointF pointF, boolean showDownPanel, boolean requestIdea) {
        final int screenWidth = contentRoot.getMeasuredWidth();
        final int screenHeight = contentRoot.getMeasuredHeight();
        boolean rubberDisable;
        int colorID, notesType;
        if (bookHighLight != null) {
            rubberDisable = !bookHighLight.isNote();
            colorID = bookHighLight.color;
            notesType = bookHighLight.notesType;
        } else {
            rubberDisable = layoutCore.isHighlightOverlap(0) || layoutCore.isHighlightOverlap(1);
            colorID = SPHelper.getInstance().getInt("HighlightColor", -36352);
            notesType = SPHelper.getInstance().getInt("HighlightNotesType", HighLighter.NOTES_TYPE_LINE_DEFAULT);
        }
        WindowReadHighlight windowReadHighlight = new WindowReadHighlight(getActivity().getApplicationContext(), pointF);
        windowReadHighlight.setShowRubber(rubberDisable);
        windowReadHighlight.noPaddingTop = true;
        windowReadHighlight.setNotesType(notesType);
        if (showDownPanel) {
            windowReadHighlight.enableFocus();
        } else {
            windowReadHighlight.disableFocus();
        }
        windowReadHighlight.setListenerWindowStatus(new HighlightWindowListener(this, windowReadHighlight, showDownPanel));
        windowReadHighlight.setListener(new HighlightMenuClickListener(this, colorID, notesType));
        mControl.show(900000003, windowReadHighlight);
        windowReadHighlight.setParams(screenWidth, screenHeight);

        // With the dictionary plugin ready, the lower-cased selection is looked up; an empty
        // selection closes the window just shown and clears the highlight.
        if (isDictPluginReady()) {
            String summary = getHighLightSummary();
            try {
                summary = summary.toLowerCase();
            } catch (Throwable ignored) {
            }
            if (StringUtil.isEmpty(summary)) {
                clearHighLight();
                return;
            }
            windowReadHighlight.setDictText(summary, mDictPlugin != null ? mDictPlugin.createDict() : null);
        }
    }

    @TargetApi(11)
    private float getTranslation(View view, boolean isX) {
        return isX ? view.getTranslationX() : view.getTranslationY();
    }

    /**
     * The popup is four screen margins narrower than the display; 1080 px with 45 px margins gives
     * 900 px. It is added invisible and positioned by TaggingPopupPositioner when startLayout
     * runs.
     */
    private final void showTaggingView(String summary, Rect anchorRect) {
        final int MARGIN_SCREEN_X = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        final int MARGIN_SCREEN_Y = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int RIGHT = DeviceInfor.DisplayWidth(getActivity());
        int rootWidth = RIGHT - 4 * MARGIN_SCREEN_X;
        TaggingViewExtended taggingViewExtended = new TaggingViewExtended(getActivity(), summary, rootWidth, MARGIN_SCREEN_X, MARGIN_SCREEN_Y);
        taggingViewExtended.setOnSaveListener(new NoteSaveListener(this));
        taggingViewExtended.setPositioner(new TaggingPopupPositioner(this, taggingViewExtended, rootWidth, MARGIN_SCREEN_X, MARGIN_SCREEN_Y, anchorRect));
        if (this != null && getActivity().getWindow() != null)
            getActivity().addContentView(taggingViewExtended, new LinearLayout.LayoutParams(rootWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        taggingViewExtended.setVisibility(View.INVISIBLE);
        taggingViewExtended.startLayout();
    }

    /**
     * Places a text popup above the anchor, with a pointer at the anchor's centre, or below it
     * when there is no room above.
     */
    private final void showTaggingLayout(String text, Rect anchorRect, View.OnClickListener onClickListener) {
        final int screenWidth = contentRoot.getMeasuredWidth();
        final int screenHeight = contentRoot.getMeasuredHeight();
        final int MARGIN_SCREEN_X = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        final int MARGIN_SCREEN_Y = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);

        final int RIGHT = DeviceInfor.DisplayWidth(getActivity());
        final int rootWidth = RIGHT - 4 * MARGIN_SCREEN_X;
        float pivotY = 1.0f;

        TaggingLayout rootTaggingLayout = new TaggingLayout(getActivity());
        TaggingView taggingView = new TaggingView(getActivity().getApplicationContext(), text, rootWidth);

        final int RECEIVE_WIDTH = taggingView.mWidth + MARGIN_SCREEN_X * 2;
        int RECEIVE_HEIGHT = taggingView.mHeight + MARGIN_SCREEN_Y * 2 + rootTaggingLayout.getTriangleHeight();

        // Centred on the anchor: an anchor spanning 100..300 and a 400 px popup give x = 0. A
        // negative x moves to the left margin, and an overflow moves left of the right margin.
        int x = (anchorRect.left + (anchorRect.right - anchorRect.left) / 2) - RECEIVE_WIDTH / 2;
        int y = anchorRect.top - RECEIVE_HEIGHT - 5;
        int MARGIN_TRIANGLE_X = rootTaggingLayout.getTriangleWidth();

        if (x < 0) {
            x = MARGIN_SCREEN_X;
        } else if (x + RECEIVE_WIDTH > screenWidth) {
            x = screenWidth - RECEIVE_WIDTH - MARGIN_SCREEN_X;
        }

        int receiveCenter = anchorRect.left + (anchorRect.right - anchorRect.left) / 2;
        float innerPara = (receiveCenter - x) * 1.0f / RECEIVE_WIDTH;
        // The pointer stays at the anchor's centre even after x moved. innerPara is that centre as
        // a fraction of the popup width and sets the window's pivot.
        int triangleOffset = receiveCenter - (MARGIN_TRIANGLE_X / 2 + x);

        rootTaggingLayout.setTriangle(triangleOffset, true);

        // No room above: the side with more room wins and the height is cut to fit it. Below the
        // anchor the pointer flips and the pivot moves to the top.
        if (y < 0) {
            int bottomMargin = 5;
            int topMargin = 5;

            int top = anchorRect.top - topMargin;
            int bottom = screenHeight - anchorRect.bottom - bottomMargin;
            if (top < bottom) {
                // more room below the anchor: show the popup underneath
                y = anchorRect.bottom;
                rootTaggingLayout.setTriangle(triangleOffset, false);
                pivotY = 0;
                // keep the height within the available space
                if (bottom <= RECEIVE_HEIGHT) {
                    RECEIVE_HEIGHT = bottom;
                }
            } else {
                if (top <= RECEIVE_HEIGHT) {
                    RECEIVE_HEIGHT = top;
                }
                y = anchorRect.top - RECEIVE_HEIGHT;
            }

        }
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setLayoutParams(new WindowManager.LayoutParams(rootWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        scrollView.addView(taggingView);
        scrollView.setVerticalScrollBarEnabled(false);
        rootTaggingLayout.addView(scrollView);
        rootTaggingLayout.setBackgroundColor(Color.TRANSPARENT);
        rootTaggingLayout.setPadding(MARGIN_SCREEN_X, MARGIN_SCREEN_Y, MARGIN_SCREEN_X, MARGIN_SCREEN_Y);
        if (onClickListener != null) {
            taggingView.setOnClickListener(onClickListener);
        }

        WindowSite windowSite = new WindowSite(getActivity().getApplicationContext(), x, y, RECEIVE_WIDTH, RECEIVE_HEIGHT);
        windowSite.setWindowPivotY(pivotY, innerPara);
        windowSite.setBodyView(rootTaggingLayout);
        mControl.show(900000002, windowSite);
    }

    /**
     * Forgets the current highlight and closes the selection with a redraw.
     */
    final void clearHighLight() {
        bookHighLight = null;
        dismissHighLight(true);
    }

    /**
     * Closes the highlight window and ends the selection in both the highlighter and the core;
     * with reserve a redraw is scheduled.
     */
    private void dismissHighLight(boolean reserve) {
        mControl.dissmiss(900000003);
        highLighter.clearPicture();
        layoutCore.exitHighlight();
        if (reserve) {
            scheduleRefresh();
        }
    }

    private void onHighLightTextDismiss(int x, String summary) {
        clearHighLight();
    }

    /**
     * When the language setting is on, the text is converted by the core (mode 1) before it is
     * copied. The toast appears only if the clipboard accepted the text.
     */
    final void copyHighLightText() {
        String summary = getHighLightSummary();
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            summary = core.convertStrFanJian(summary, 1);
        }
        if (Util.setClipTxt(summary)) {
            APP.showToast(getResources().getString(R.string.content_copy));
        }
        clearHighLight();

        EventTracker.logClickInFragment(this, summary, "a_copy", "复制");
    }

    /**
     * An empty selection is only cleared; otherwise the text goes to a search page opened with
     * pulling disabled.
     */
    final void searchHighLightBaike() {
        final String input = getHighLightSummary();
        if (StringUtil.isEmpty(input)) {
            clearHighLight();
            return;
        }
        String url = DictWrapper.generateBaikeSearchUrl(input);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isEnablePull", false);
        PluginRely.startActivityOrFragment(getActivity(), url, bundle);
        clearHighLight();
    }

    /**
     * A stored highlight gives its summary. A live selection is read from the core with mode 0
     * and, if that is empty, with mode 1.
     */
    final String getHighLightSummary() {
        String summary;
        if (bookHighLight != null) {
            summary = bookHighLight.summary;
        } else {
            summary = layoutCore.getHighlightContent(-1, 0);
            if (TextUtils.isEmpty(summary)) {
                summary = layoutCore.getHighlightContent(-1,
                        1);
            }
        }
        return summary;
    }

    /**
     * A live selection with no mode-0 content counts as type 1.
     */
    final int getHighLightNotesType() {
        int noteType = 0;
        if (bookHighLight != null) {
            noteType = bookHighLight.notesType;
        } else {
            noteType = TextUtils.isEmpty(layoutCore.getHighlightContent(-1, 0)) ? 1 : 0;
        }
        return noteType;
    }

    /**
     * Makes sure a note exists and opens the annotation editor for it: a new selection becomes a
     * type-2 note, a stored highlight is turned into a note, and an existing note is reused. The
     * editor answers under CODE_PUBLISHER_ANNO_READ_POPUP. highLightId keeps a newly created id so
     * that a cancelled edit can still save it.
     */
    final void addHighLightNote() {
        long noteId;
        if (bookHighLight == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            highLightId = book.addNoteRange(null, color, 2);
            noteId = highLightId;
        } else if (!bookHighLight.isNote()) {
            highLightId = book.addNote(bookHighLight);
            noteId = highLightId;
        } else {
            noteId = bookHighLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(noteId);
        // No stored record and no new id means the note already existed; the reader is told and
        // the selection closes without a redraw.
        if (bookHighLight == null && highLightId <= 0) {
            APP.showToast(R.string.add_bookNote_isExist);
            dismissHighLight(false);
            return;
        }
        String remark = bookHighLight.remark;
        String summary = bookHighLight.summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary))
            summary = core.convertStrFanJian(summary, 1);
        PluginRely.jumpPublisherAnnotation(getBookIdText(), String.valueOf(noteId), remark, summary, !isNoteReadOnly, CODE.CODE_PUBLISHER_ANNO_READ_POPUP, true);
        EventTracker.logClickInFragment(this, "", "a_annotate", "批注");
    }

    /**
     * Empty input is ignored. The note type becomes 3 for a URL and 2 for text. Idea position data
     * is filled only while chapterId is still 0, i.e. not yet set.
     */
    void saveHighLightIdea(String urlOrIdea, boolean isUrl) {
        if (TextUtils.isEmpty(urlOrIdea)) return;
        // Without a current highlight, the one addHighLightNote just created is loaded by
        // highLightId.
        if (bookHighLight == null) {
            bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(highLightId);
        }

        if (bookHighLight != null && bookHighLight.mIdea != null && bookHighLight.mIdea.chapterId == 0) {
            // The paragraph position comes from the core's current selection, and the chapter is
            // stored one-based.
            bookHighLight.mIdea.chapterId = layoutCore.getHighlightParagraphChapterIndex() + 1;
            bookHighLight.mIdea.startParagraph = layoutCore.getHighlightParagraphID();
            bookHighLight.mIdea.paragraphOffset = layoutCore.getHighlightParagraphSrcOff();
            bookHighLight.mIdea.highLightId = bookHighLight.id;
            bookHighLight.mIdea.paragraphType = isUrl ? 3 : 2;
            ideaManager.removeHighLight(bookHighLight);
        }
        if (bookHighLight != null) {
            bookHighLight.notesType = isUrl ? 3 : 2;
        }
        book.updateNote(bookHighLight, urlOrIdea);
        ideaManager.removeHighLight(bookHighLight);
        if (bookHighLight != null) {
            // The saved note is drawn emphasised until the next touch resets sNoteIdForStrong
            // through resetNoteHighlight.
            HighLighter.sNoteIdForStrong = bookHighLight.id;
        }
        clearHighLight();
        scheduleRefresh();
        mControl.dissmiss(900000002);
    }

    /**
     * Builds a transient highlight only for sharing, with the id stored in style; it is not saved
     * to the book.
     */
    final void saveNote(String summary, String remark, String chapterName, int type, long id) {
        int bookId = book.getBookItem().mBookID;
        BookHighLight bookHighLight = new BookHighLight();
        bookHighLight.notesType = type;
        bookHighLight.summary = summary;
        bookHighLight.remark = remark;
        bookHighLight.style = id;

        bookHighLight.chapterName = chapterName;
        bookHighLight.bookId = bookId;
        clearHighLight();
        reader.helper.BookNoteShareHelper.shareBookNote(bookId, book.getBookItem().mType, book
                .getBookItem().mName, book.getBookItem().mAuthor, bookHighLight,
                getEventPageUrl());
    }

    /**
     * Only for a new selection: saves it with the last used colour and type, counts the feature
     * task, and warns when the range already exists (negative id).
     */
    private void addDefaultHighLight() {
        if (bookHighLight == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            int type = SPHelper.getInstance().getInt("HighlightNotesType", HighLighter.NOTES_TYPE_LINE_DEFAULT);
            long id = book.addNoteRange(null, color, type);
            TaskMgr.getInstance().addFeatureTask(16);
            if (id < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            }
            clearHighLight();
        }

    }
    public static boolean sIsActive;

    public static boolean sNeedRefresh;
    Activity_BookBrowser_TXT activity;
    String mNightModeStatus;
    private boolean mIsExitPending;

    private int mTouchSlop;

    private int mOrientation;

    boolean mIsResumed;

    private ConfigChangeListener mChapterIdsCallback;

    boolean mIsPaused;

    private int mLastChapterIndex = -1;

    boolean mHasStarted = false;

    int mPendingPage = -1;

    SystemBarTintManager mStatusBarTint;


    /**
     * A stored highlight is written back with its colour and queued for cloud backup as type 2
     * under its unique key; without one, the book is resumed. The selection closes in both cases.
     */
    final void saveCurrentNote()
    {
        if (bookHighLight != null)
        {
            book.updateHighlight(bookHighLight, bookHighLight.color);
            if (bookHighLight != null) {
                String bookUrl = CloudSyncUtils.getBookMd5(book.getBookItem());
                if (!StringUtil.isEmpty(bookUrl)) {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(bookHighLight.unique);
                    CloudSyncManager.getInstance().queueBackupList(2, bookUrl, list);
                }

                bookHighLight = null;
            }
        }
        else
        {
            book.onResume();
        }
        clearHighLight();
    }

    public String getBookIdText()
    {
        return String.valueOf(getBookId2());
    }

    public String getBookName()
    {
        if (book != null && book.getBookItem() != null)
        {
            return book.getBookItem().mName;
        }
        return "";
    }

    /**
     * Uses the shelf record's id. A non-positive id falls back to bookFilePath parsed as a number:
     * id 0 with "123" gives 123, and anything that does not parse gives 0.
     */
    final int getBookId2()
    {
        int bookId = 0;
        if (book != null && book.getBookItem() != null)
            bookId = book.getBookItem().mBookID;

        try
        {
            if (bookId <= 0)
            {
                bookId = Integer.parseInt(bookFilePath);
            }
        }
        catch (Exception e)
        {
            bookId = 0;
        }
        return bookId;
    }

    private void applyHighlightColor(int color) {
        applyHighlight(color, true);
    }

    final void applyHighlightWithType(int color, int notesType) {
        saveHighlight(color, notesType, true);
    }

    private void applyHighlightFlag(int color, boolean show) {
        applyHighlight(color, show);
    }

    private void applyHighlight(int color, boolean show) {
        saveHighlight(color, 0, show);
    }

    /**
     * Stores the colour and a normalised type (0 and 1 are kept, anything else becomes 1, so 2 is
     * saved as 1), then applies them. A new selection is added as a range, a note gets a highlight
     * through addNoteAt, and a plain highlight is updated and redrawn.
     */
    private void saveHighlight(int color, int notesType, boolean show) {
        // 保存最后一次划线颜色
        SPHelper.getInstance().setInt("HighlightColor", color);

        notesType = (notesType == 0 || notesType == 1) ? notesType
                : 1;
        SPHelper.getInstance().setInt("HighlightNotesType", notesType);

        if (highLighter != null) {
            highLighter.setSelectColor(color);
        }

        if (bookHighLight == null)
        {
            long id = book.addNoteRange((String) null, color, notesType);
            if (id < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            }
        } else {
            if (bookHighLight.isNote()) {
                long ret = book.addNoteAt((IdeaItem) bookHighLight, notesType);
                if (ret < 0) {
                    APP.showToast(R.string.add_failed);
                }
            } else {
                // The old style is read before updateHighlight overwrites notesType, because
                // layoutCore needs the previous style to find the item to redraw.
                int nCurStyle = bookHighLight.notesType;
                book.updateHighlight(bookHighLight, color, notesType);
                layoutCore.editHighlightItem(bookHighLight.id, nCurStyle, bookHighLight.getType());
                layoutCore.onRefreshPage(false);
                ideaManager.removeHighLight(bookHighLight);
            }
        }
        clearHighLight();

        EventTracker.logClickInFragment(this, "", "a_highlight", "划线");
    }

    /**
     * Offers six error types keyed 0 to 5 for the reader to pick from.
     */
    private void showErrorReportDialog() {
        Map<Integer, String> dataMap = new ArrayMap<Integer, String>();
        dataMap.put(0, APP.getString(R.string.book_error_font));
        dataMap.put(1, APP.getString(R.string.book_error_content));
        dataMap.put(2, APP.getString(R.string.book_error_chapSort));
        dataMap.put(3, APP.getString(R.string.book_error_ad));
        dataMap.put(4, APP.getString(R.string.book_error_contentTitle));
        dataMap.put(5, APP.getString(R.string.book_error_other));
        mListDialogHelper = new ListDialogHelper(getActivity(), dataMap);

        ListDialogItemClickListener clickListener = new ListDialogItemClickListener(this);
        mListDialogHelper.buildDialogSys(getActivity(), clickListener, new BookBrowserDismissListener(this)).show();
    }

    /**
     * For a book outside internal storage, or no book at all, leaves when Util.toastSdcard reports
     * a problem and then returns true.
     */
    private boolean checkSdcardAndExit()
    {
        if ((book == null) ? true : !PATH.isInternalBook(book.getBookItem().mFile))
        {
            if (Util.toastSdcard())
            {
                finish();
                return true;
            }
            return false;
        }

        return false;
    }

    
    final boolean isPopupShowing() {
        return drawStateManager != null && drawStateManager.isShowing();
    }

    /**
     * Leaves the bars alone while the menu or the search window (id 800000000) is up. With the
     * system bar enabled the window is forced out of full screen; otherwise it goes full screen
     * and, unless tinting is disabled, a tint manager is kept for updateNightModeUi.
     */
    private void updateSystemBar() {
        
        if (mControl.hasShowMenu() || mControl.isShowing(800000000))
            return;
        
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(getActivity());
            return;
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (BuildFlags.DISABLE_SYSTEM_BAR_TINT)
            return;

         mStatusBarTint = SystemBarUtil.getSystemBar(getActivity(), true);

    }

    private boolean isImmersiveMode() {
        return ConfigMgr.getInstance().getReadConfig().isImmersive();
    }

    private void refreshBookView()
    {
    	onStopStub();
    }

    /**
     * Stops a playing video and drops the popup either way.
     */
    private void dismissPopup()
    {
        if (mPopupController != null && mPopupController.isVideoShown())
        {
            mPopupController.stopPlayback();
        }
        mPopupController = null;
    }

    /**
     * Keeps a playing video laid out full screen after a configuration change.
     */
    private void hidePopupIfShown()
    {
        if (mPopupController != null && mPopupController.isVideoShown())
        {
            mPopupController.relayoutFullScreen();
        }
    }
    
    private void dismissGuide()
    {
        if (mGuideController != null)
        {
            mGuideController.stop();
        }
        mGuideController = null;
    }

    /**
     * Shows the font download tip at most once a day: the stored date is compared with today and
     * replaced when the tip shows. It is skipped when no name is non-empty, while popups or guides
     * exist, or while any window is open. It uses id 900000004, the same as the TTS window.
     */
    private void showFontDownloadTip(String[] fonts) {
        if (fonts == null)
            return;
        if (drawStateManager != null || mPopupController != null || this.mGuideController != null)
            return;
        int nGuideShow = SPHelperTemp.getInstance().getInt("showLostFonts", 0);
        if (Util.isToday(nGuideShow)) {
            return;
        }

        boolean hasLost = false;
        for (int i = 0; i < fonts.length; i++) {
            if (!TextUtils.isEmpty(fonts[i])) {
                hasLost = true;
                break;
            }
        }
        if (!hasLost)
            return;

        if (mControl.hasShowWindow())
            return;

        SPHelperTemp.getInstance().setInt("showLostFonts", Util.getCurrDate());

        Context applicationContext = getActivity().getApplicationContext();
        WindowGravity w = new WindowGravity(applicationContext);
        View view = LayoutInflater.from(applicationContext).inflate(R.layout.read_fonts_download, null);
        w.setBodyView(view);
        w.setBodyGravity(Gravity.BOTTOM);
        view.setOnClickListener(new FontMenuClickListener(this));
        w.setButtomBackground(R.drawable.bg_bar_buttom);
        mControl.show(900000004, w);
    }

    void showSearchWindow(boolean isHandWritting) {
        showSearchWindowWith(null, isHandWritting);
    }

    /**
     * Opens the search window (id 800000000) after closing the menu. When the system bar is
     * normally hidden, it is shown for the search and the window is padded below it. The current
     * position is given to the book before the selection is cleared, and a non-empty str is
     * searched at once.
     */
    void showSearchWindowWith(String str, boolean isHandWritting) {

        if (searcher == null)
            return;

        if (mControl.isShowing(900000000)) {
            mControl.dissmiss(900000000);
        }

        WindowReadSearch w = new WindowReadSearch(getActivity(), searcher);
        w.isImmersive = isImmersiveMode();
        w.mIsScreenPortrait = activity == null ? false : APP.isScreenPortrait;
        w.setListenerWindowStatus(new SearchWindowListener(BookBrowserFragment.this, w));

        if (!ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            SystemBarUtil.setSystemBarEnabled(mStatusBarTint, true);
            activity.showSystemStatusBar();
            w.setBarPadding(IMenu.MENU_HEAD_HEI);
            updateNightModeUi();
        }
        SystemBarUtil.closeNavigationBar(getActivity());

        mControl.show(800000000, w);

        if (isHandWritting) {
            w.loadSearchRecord();
        }

        w.setOnItemClickListener(new SearchResultClickListener(BookBrowserFragment.this, w));
        if (!TextUtils.isEmpty(str))
            w.search(str);

        String curPosition = layoutCore.getPosition();

        book.setCurrentPath(curPosition);
        clearHighLight();
    }

    /**
     * The navigation bar is closed in a posted runnable, after the window has been shown.
     */
    final void showQuickWindow() {
        WindowReadQuick w = new WindowReadQuick(getActivity().getApplicationContext());
        w.setListenerWindowStatus(new QuickWindowListener(BookBrowserFragment.this, w));
        w.setSearchRectListener(new QuickWindowClickListener(BookBrowserFragment.this, w));

        mControl.show(900000002, w);

        getHandler().post(new CloseNavigationBarRunnable(this));
    }

    /**
     * Adjusts popups to the new configuration, rebuilds the gesture detector and queues
     * MSG_CANT_REFRSHPAGE for 100 ms, which onResume checks before resetting the content offset; a
     * refresh follows after 500 ms. In single-window mode a playing video is relaid out; in
     * multi-window mode it stops, or otherwise an image popup closes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        if (!activity.isInMultiWindow()) {
            hidePopupIfShown();
        } else {
            if (mPopupController != null && mPopupController.isVideoShown()) {
                mPopupController.stopPlayback();
            } else if (drawStateManager != null && drawStateManager.isShowing()) {
                drawStateManager.dismiss();
            }
        }

        initGestureDetector();
        getHandler().sendEmptyMessageDelayed(MSG.MSG_CANT_REFRSHPAGE, 100);
        getHandler().postDelayed(new DelayedRefreshRunnable(this), 500);

        if (mPopupController != null)
        {
            mPopupController.scheduleControllerHide(0);
        }
        if (highLightView != null)
        {
            clearHighLight();
        }

        if (mReadWidget != null)
        {
            mReadWidget.onConfigurationChanged(newConfig);
        }

        hideNavBarWhenNoWindows();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Stops video and image popups and lets the open windows lay themselves out again for the new
     * mode.
     */
    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindows) {
        super.onMultiWindowModeChanged(inMultiWindows);
        if (mPopupController != null && mPopupController.isVideoShown()) {
            mPopupController.stopPlayback();
        }
        if (drawStateManager != null && drawStateManager.isShowing()) {
            drawStateManager.dismiss();
        }
        syncMultiWindowMode();
        if (mReadWidget != null) {
            mReadWidget.onCustomMultiWindowChanged(inMultiWindows);
        }
    }

    private void syncMultiWindowMode() {
        if (mControl == null || !mControl.hasShowWindow())
            return;
        mControl.resetByMultiWindow(isImmersiveMode());
        mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
    }

    /**
     * Opens the chapter-tail plugin page with the book id, current chapter, name, completion and
     * whether the buy type is free. Books whose id BookFormatUtils.isSupportedType accepts only
     * get a last-page toast, and books without an id get nothing.
     */
    private void openChapterTail(boolean isHasAd) {
        isOpeningBook = false;
        if (BookFormatUtils.isSupportedType(book.getBookItem().mBookID)) {
            PluginRely.showToast(getResources().getString(R.string.read_next_page_last));
            return;
        }
        if (book == null || book.getBookItem() == null || book.getBookItem().mBookID == 0)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(book.getBookItem().mBookID));
        bundle.putInt("chapterId", book.getChapterIndex());
        bundle.putInt("fromType", 2);
        bundle.putString("name", book.getBookItem().mName);
        bundle.putInt("overStatus", book.isFineBook() || book.getBookItem().mBookOverStatus != 0 ? 1 : 0);
        bundle.putBoolean("isBookFree", mPresenter.mBuyType == 0);

        if (getActivity() != null)
            PluginRouter.openUrl(true, getActivity(), PluginRouter.buildPluginUrl("pluginweb_pub_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
    }
    
    public void scheduleSyncCheck(boolean isLoadMore, int bookID, int version) {
        IreaderApplication.getInstance().post(new VipBuyDialogTask(this, bookID, version, isLoadMore));
    }

    public void openFeeActivity(int chapIndex) {
        startFeeActivity(chapIndex, false);
    }

    /**
     * Opens the fee screen for a pack that starts at the first fee chapter from the current one.
     * Without network only a toast appears.
     */
    public void startFeeActivity(int chapIndex, boolean hasReward) {
        if (Device.getCurrentNetType() == -1) {
            APP.showToast(R.string.network_general_error);
            return;
        }

        Intent intent = new Intent(getActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        int bookId = layoutCore.getBookProperty().getBookId();
        // The search is one-based: from current index 4 it starts at 5 and advances while below
        // getPageNumber and not at a fee chapter, so with 5 and 6 free and 7 a fee chapter it
        // stops at 7.
        int continueGoonIndex = book.getChapterIndex() + 1;
        if (layoutCore.isHtmlFeePageCur())
            continueGoonIndex = book.getChapterIndex() + 1;

        while (book.getPageNumber() > continueGoonIndex) {
            if (((ChapterBook) book).isFeeChapter(continueGoonIndex - 1)) {
                break;
            }
            continueGoonIndex++;
        }
        
        // Marks a fee-screen pack as pending for autoOrderChapterPack and the pack messages.
        chapDownloadPending = true;
        String feeUrl = URL.URL_PACKORDER + "?bookId=" + bookId + "&chapterId=" + continueGoonIndex + "&source=read_page";
        CityWindowManager.getInstance().setPayUrlListener(bookCityListener);
        intent.putExtra("feeUrl", feeUrl);
        startActivityForResult(intent, 4096);
        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
    }

    /**
     * Restores the book's cloud notes, unless BookFormatUtils.isSupportedType accepts its id.
     */
    private void syncNotes() {
        if (BookFormatUtils.isSupportedType(book.getBookItem().mBookID)) {
            return;
        }
        CloudSyncManager.getInstance().restoreBook(layoutCore, book.getBookItem().mID, new RestoreResultCallback(this));
    }

    /**
     * Offers to jump to a reading position restored from the cloud. It needs a core and a restore
     * response, plus a ready catalogue for chapter-fee books; past that point isAutoPageTurning is
     * set, so the prompt is weighed once. It stays silent for a temporary, empty, current-page or
     * not-ahead remote position, during TTS or finishing, when other views share the parent, or
     * while a window is open.
     */
    private void showSyncProgressDialog() {
        if (layoutCore == null || restoreResponse == null || isAutoPageTurning)
        {
            return;
        }

        if (isChapterFeeBook() && !isCatalogReady){
            return;
        }
        isAutoPageTurning = true;

        if (layoutCore.isTempChapterPosition(restoreResponse.mReadpostion))
        {
            return;
        }

        if (StringUtil.isEmpty(restoreResponse.mReadpostion) || StringUtil.isEmpty(layoutCore.getPosition())) {
            return;
        }

        if (layoutCore.isPositionInCurPage(restoreResponse.mReadpostion))
            return;

        // 如果远程百分比小于等于本地百分比，不同步
        if (core.comparePosition(layoutCore.getPosition(), restoreResponse.mReadpostion) >= 0) {
            return;
        }

        // 在播放状态则不显示
        if ((mTtsController != null && mTtsController.getStatus() == TTSStatus.Play) || isFinishing()) {
            return;
        }
        View contentParentView = (View) contentFrame.getParent();
        View decorView = getActivity().getWindow().getDecorView();
        if (decorView != null && decorView instanceof ViewGroup) {
            ((ViewGroup) decorView).getChildCount();
        }

        int count = 1;
        if (contentParentView != null && contentParentView instanceof ViewGroup) {
            count = ((ViewGroup) contentParentView).getChildCount();
        }

        if (count > 1)
            return;

        if (mControl != null && mControl.hasShowWindow()) {
            return;
        }
        if (restoreResponse == null)
            return;
        String str = ConfigMgr.getInstance().getGeneralConfig().isReadNightMode() ? getString(R.string.cloud_load_book_sys_night) : getString(R.string.cloud_load_book_sys);

        // The date shows as today's label or as yyyy-MM-dd, followed by the time, the device name
        // or a placeholder, and the chapter name.
        String dateTime = Util.compareToday(restoreResponse.mLastUpdateDate, System.currentTimeMillis()) ? getString(R.string.today) : Util.getyyyy_MM_dd(restoreResponse.mLastUpdateDate);
        if (!StringUtil.isEmpty(restoreResponse.mReadpostion)) {
            String chapName = layoutCore.getChapterNameByPosition(restoreResponse.mReadpostion);
            LOG.I("LOG", "rsp.mReadpostion:" + restoreResponse.mReadpostion + " chapName:" + chapName);
            if (StringUtil.isEmpty(chapName))
                chapName = APP.getString(R.string.chap_name_none);
            str = String.format(str, dateTime, Util.getHH_mm(restoreResponse.mLastUpdateDate), StringUtil.isEmpty(restoreResponse.mDeviceName) ? getString(R.string.device_none) : restoreResponse.mDeviceName, chapName);
        } else {
            return;
        }

        Spanned spanned = Html.fromHtml(str);
        activity.getAlertDialogController().setListenerResult(new RestoreFooterListener(BookBrowserFragment.this));
        ViewGroup content = DefaultView.getDefaultContent("", new SpannableStringBuilder(spanned));
        activity.getAlertDialogController().showDialog(getActivity(), content, APP.getString(R.string.syc_read_progress), false, false);
    }

    /**
     * 检测章节离线下载任务
     */
    private boolean checkCacheDownload() {
        // For chapter-fee books with a pack task under this book's key, the exit dialog takes
        // over; the result tells finish() to stop.
        boolean ret = false;

        BookItem bookItem = book == null ? null : book.getBookItem();
        String key = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
        key = SerializedEpubHelper.chapPackTaskKey1(bookItem == null ? "0" : "" + bookItem.mBookID);
        if (isChapterFeeBook()) {
            ret = ReadOrderManager.getInstance().hasTask(key);
            if (ret) {
                APP.showDialog(getString(R.string.exit_reading), APP.getString(R.string.chap_download_cache_tip), R.array.chap_cache_download, new CloudSyncFooterListener(this, key), null);
            }
        }
        return ret;
    }

    /**
     * FooterActionListener receives the answer; finish() returns after showing this dialog, so
     * leaving depends on that listener.
     */
    private void showAddShelfDialog() {
        if(activity == null)
            return;
        AlertDialogController mAlertDialogController = activity.getAlertDialogController();
        mAlertDialogController.setListenerResult(new FooterActionListener(this));
        String title = APP.getString(R.string.add_to_bookshelf);
        String Message = APP.getString(R.string.wether_add_shelf);
        mAlertDialogController.showDialog(activity, Message, title, APP.getString(R.string.cancel), APP.getString(R.string.btn_ok), true, true);
    }

    /**
     * Detaches the city window from its parent and drops it, its web view and the title listener.
     */
    final void releaseCityWindow()
    {
        if (commonWindow != null) {
            ViewGroup parent = (ViewGroup) commonWindow.getParent();
            if (parent != null) {
                parent.removeView(commonWindow);
            }
        }
        commonWindow = null;
        mCityWebView = null;
        CityWindowManager.getInstance().setTitleClickListener((OnTitleClickListener) null);
    }
    public static boolean isFeeCheckPendingStatic;
    private int[] mReadPadding = { 0, 0, 0, 0 };
    private boolean mIsAddShelfEnabled = true;
    int mCurRowIndex = -1;
    int mLastEndIndex = -1;
    ListenerWindowStatus mWindowStatusListener = new BookBrowserWindowListener(this);

    /** 是否弹删除内容提示框 */
    private boolean mDeleteDialogShown = false;
    public ConfigChanger mConfigChanger;

    /**
     * One-based id of the catalogue item on screen, or -1 when it is not a ChapterItem.
     */
    public int getCurrentChapterId() {
        Object item = layoutCore.getCatalogItemCur();
        if (item instanceof ChapterItem) {
            return ((ChapterItem) item).getId() + 1;
        }
        return -1;
    }

    public String getCurrentChapterName() {
        Object item = layoutCore.getCatalogItemCur();
        if (item instanceof ChapterItem) {
            return ((ChapterItem) item).getName();
        }
        return "";
    }

    /**
     * Answers the core's idea count for the page info bar as text. When cindex differs from
     * pageCount the end percent is widened to 1. Any error yields "0".
     */
    @Override
    public String onLoadInformationIdeaCountEvent(int cindex, float curPageBegin, int pageCount, float curPageEnd) {
        int count = 0;
        try {
            if (cindex != pageCount) {
                curPageEnd = 1;
            }
            count = ideaManager.getPercentCount(cindex + 1, curPageBegin, curPageEnd);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(count);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 横屏的时候关闭新界面动画
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        // 横屏的时候关闭新界面动画
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        super.startActivity(intent);
    }
 
    /**
     * Books whose item type is 24; many fee and download paths branch on this.
     */
    final boolean isChapterFeeBook() {
        if (book != null && book.getBookItem() != null) {
            return book.getBookItem().mType == 24;
        }
        return false;
    }

    private void initDictPlugin() {
        mDictPlugin = (DictPlugin) PluginFactory.createPlugin("plugin_dict2");
        if (isDictPluginReady()) {
            mDictPlugin.initDict();
        } else {
            initDictPath();
        }
    }

    private void initDictPath() {
        String targetPath = PATH.getSegDictPath();
        if (FILE.isExist(targetPath)) {
            LOG.D("dict2", "setDictPath1 dictTargetPath: " + targetPath);
            core.setDictPath(targetPath);
        }
    }

    /**
     * Ready means the plugin object exists, its meta file is on disk and it reports itself
     * installed.
     */
    private boolean isDictPluginReady() {
        return mDictPlugin != null &&
                FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta") &&
                mDictPlugin.isInstall(0.0, false);
    }

    /**
     * Posts a ReloadFeeHtmlTask for the chapter; callers pass -1 and -2 as well as chapter ids.
     * Fine books skip it.
     */
    public void postChapterChange(int chapterId) {
        if (book.isFineBook()) {
            return;
        }
        getHandler().post(new ReloadFeeHtmlTask(this, chapterId));
    }

    /**
     * Back always goes through finish() and is consumed.
     */
    @Override
    public boolean onBackPress() {
        finish();
        return true;
    }

    public boolean isBookOpened() {
        return book != null && book.isFineBook();
    }

    /**
     * Closes the navigation bar only when none of windows 900000001, 900000000, 800000000 and
     * 900000004 is showing.
     */
    public void hideNavBarWhenNoWindows() {
        if (!mControl.isShowing(900000001) && !mControl.isShowing(900000000)
                && !mControl.isShowing(800000000)
                && !mControl.isShowing(900000004)) {
            SystemBarUtil.closeNavigationBar(getActivity());
        }
    }

    /**
     * Describes two files for a rename log; the paths appear only in the before variant.
     * before=false gives "Rename After, fileZero=, isHidden=..., exists=..., ..." for each file in
     * turn.
     */
    String buildRenameLogMessage(String fileZero, String fileNew, boolean before) {
        StringBuilder buffer = new StringBuilder();
        buffer.append(before ? "Rename Before, " : "Rename After, ");
        File file = new File(fileZero);
        buffer.append("fileZero=");
        if (before) buffer.append(fileZero);
        buffer.append(", isHidden=").append(file.isHidden());
        buffer.append(", exists=").append(file.exists());
        buffer.append(", canRead=").append(file.canRead());
        buffer.append(", canWrite=").append(file.canWrite());
        file = new File(fileNew);
        buffer.append(" \uff1b fileNew=");
        if (before) buffer.append(fileNew);
        buffer.append(", isHidden=").append(file.isHidden());
        buffer.append(", exists=").append(file.exists());
        buffer.append(", canRead=").append(file.canRead());
        buffer.append(", canWrite=").append(file.canWrite());
        return buffer.toString();
    }

    final void onChapterDownloadFinished(int bookId, int chapterId, boolean downloadRet) {
        layoutCore.notifyDownLoadChapFinish(true);
    }

    /** The flag for the single-button drm error dialog. */
    boolean mSingleButtonDrm;

    /**
     * Show the drm error dialog
     *
     * @param resultInfo DrmResultInfo for the error.
     */
    void handleDrmError(final DrmResultInfo resultInfo) {
        // An auto-ordered chapter-fee book buys the chapter silently through DrmDownloadCallback
        // instead of showing a dialog.
        APP.hideProgressDialog();

        if (isChapterFeeBook() && AutoOrderManager.isAutoOrder(resultInfo.bookId)) {
            DrmDownloadCallback dh = new DrmDownloadCallback(this, resultInfo);
            ChapFeeLogger.getInstance().log("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + resultInfo.bookId + ",chapter=" + resultInfo.chapterId);
            DownloadOrderManager.getInstance().requestChapFee(resultInfo.bookId, resultInfo.chapterId, dh, false);
            return;
        }

        String msg = StringUtil.isEmpty(resultInfo.msg)
                ? getString(R.string.tip_openbook_fail_drm_usr_invalid) : resultInfo.msg;
        ActivityBase activity = (ActivityBase) getActivity();
        activity.getAlertDialogController().setListenerResult(new DrmErrorFooterListener(this, resultInfo));
        String cmd0 = getString(R.string.btn_cancel);
        String cmd1 = getString(R.string.drm_error_dialog_positive);
        String btnTxt;
        // Buttons by status: 1 shows cancel, neutral and positive; 3 shows a single button and
        // sets mSingleButtonDrm; any other status shows cancel and positive, plus free reading
        // before the first open.
        mSingleButtonDrm = false;
        if (1 == resultInfo.mStatus) {
            btnTxt = getString(R.string.drm_error_dialog_neutral); // yes/no/free
        } else if (3 == resultInfo.mStatus) {
            btnTxt = cmd0 = ""; // one/empty/empty
            cmd1 = getString(R.string.drm_error_dialog_single_btn);
            mSingleButtonDrm = true;
        } else {
            btnTxt = isFromNetwork ? "" : getString(R.string.drm_error_dialog_free_read); // yes/no/empty
        }
        activity.getAlertDialogController().showDialog(activity, msg,
                getString(R.string.ask_tital),
                cmd0, btnTxt, cmd1, true, false);
    }

    /**
     * After a purchase, a chapter-fee book either completes its first open or renews the token for
     * highlightIndex with the fee request; other books reopen through message 410.
     */
    private void resumeChapterFee(){
        if (isChapterFeeBook()) {
            if (!isFromNetwork) {
                onBookOpenSuccess();
            } else {
                ChapFeeLogger.getInstance().reset();
                ChapFeeLogger.getInstance().log("chapFee,resumeDrm,bookId=" + getBookId2() + ",chapter=" + highlightIndex);
                requestDrmTokenWithFee(getBookId2(), highlightIndex);
            }
        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

    /**
     * Handles a chapter-pack purchase answer. startIndex above endIndex means the purchase failed,
     * and the fee screen reopens when startIndex lies within the catalogue.
     */
    private void handleChapPackFeeMessage(Message msg) {
        if (isChapterFeeBook() && (msg.obj != null) && (msg.obj instanceof ChapPackFeeInfo)) {
            ChapPackFeeInfo info = (ChapPackFeeInfo) msg.obj;
            if (info.startIndex > info.endIndex) {
                // buy fail
                APP.showToast(APP.getResources().getString(R.string.chap_download_buy_fail));
                int count = layoutCore.getCatalogCount();
                if (count > 0 && info.startIndex <= count) {
                    if (null != mControl && mControl.isShowing(900000008)) {
                        mControl.dissmiss(900000008);
                    }
                    startFeeActivity(0, true);
                }
                return;
            }

            boolean isDownloading = true;
            try {
                // any chapter of the listed ranges still missing?
                if (!StringUtil.isEmpty(info.assetInfo)) {
                    boolean hasMissingChapter = false;
                    String[] assets = info.assetInfo.split(",");
                    for (String asset : assets) {
                        String[] range = asset.split("-");
                        if (range.length == 2) {
                            int rangeEnd = Integer.parseInt(range[1].trim());
                            if (rangeEnd >= info.startIndex) {
                                int rangeStart = Integer.parseInt(range[0].trim());
                                if (rangeStart <= rangeEnd) {
                                    rangeStart = Math.max(rangeStart, info.startIndex);
                                    for (int i = rangeStart; i <= rangeEnd; i++) {
                                        if (((ChapterBook) book).isCatalogChapterMissing(i - 1)) {
                                            hasMissingChapter = true;
                                            break;
                                        }
                                    }
                                }
                                if (hasMissingChapter) break;
                            }
                        }
                    }
                    isDownloading = hasMissingChapter;
                }
            } catch (Exception ignored) {
            }

            if (isDownloading) {
                DownloadOrderManager.getInstance().startChapPackDownload(1, "", info,
                        getBuyInfo(), getPurchaseInfo());
            } else {
                if (null != mControl && mControl.isShowing(900000008)) {
                    mControl.dissmiss(900000008);
                }
                startFeeActivity(0, true);
            }

        }
    }

    public ArrayList<View> getTopViews() {
        ArrayList<View> views = new ArrayList<View>();
        if (mMenuBar != null && mMenuBar.getTopView() != null) {
            views.add(mMenuBar.getTopView());
        }
        return views;
    }

    /**
     * Collects the bottom views of the menu bar and the other windows; returns null rather than an
     * empty list when there are none.
     */
    public ArrayList<View> getBottomViews() {
        ArrayList<View> views = new ArrayList<View>();
        if (mMenuBar != null && mMenuBar.getBottomView() != null) {
            views.add(mMenuBar.getBottomView());
        }

        if (fontWindow != null && fontWindow.getBottomView() != null) {
            views.add(fontWindow.getBottomView());
        }

        if (autoScrollWindow != null && autoScrollWindow.getBottomView() != null) {
            views.add(autoScrollWindow.getBottomView());
        }

        if (mTtsWindow != null && mTtsWindow.getBottomView() != null) {
            views.add(mTtsWindow.getBottomView());
        }

        return views.size() <= 0 ? null : views;
    }

    /**
     * 弹出的删除内容提示框
     *
     */
    public void showDeleteContentDialog() {
        // Shown at most once per fragment, only when the per-book preference asks for it, and only
        // for non-fine chapter books in an ActivityBase host.
        if (mDeleteDialogShown) {
            return;
        }

        if (!TmpBookPrefs.getInstance().getBoolean("chapter_content_delete_dialog" + getBookId2(), false)) {
            return;
        }

        if (getActivity() == null || !(getActivity() instanceof ActivityBase)) {
            return;
        }

        if (!(book instanceof ChapterBook) || book.isFineBook()) {
            return;
        }
        mDeleteDialogShown = true;
        AlertDialogController mAlertDialogController = ((ActivityBase) getActivity()).getAlertDialogController();
        ViewGroup contentView = (ViewGroup) View.inflate(getActivity(), R.layout.delete_content_check, null);
        Util.applyAlertDialogCenterMargin(contentView);
        TextView show = (TextView) contentView.findViewById(R.id.delete_content_show);
        show.setText(R.string.read_chap_error_delete_content);
        final CheckBox checkBox = (CheckBox) contentView.findViewById(R.id.delete_source_checkbox);
        checkBox.setOnClickListener(new UnshowCheckClickListener(this, checkBox));
        contentView.findViewById(R.id.checkbox_container).setOnClickListener(new UnshowToggleClickListener(this, checkBox));
        mAlertDialogController.setListenerResult(new ChapterCacheDeleteListener(this, checkBox));
        mAlertDialogController.showDialog(getActivity(), contentView, APP.getString(R.string.ask_tital),
                APP.getString(R.string.btn_cancel), "", APP.getString(R.string.btn_ok), false, true);
    }

    public void setReadPadding(int[] paddings) {
        mReadPadding = paddings;
    }

    public void resetBookOffset() {
        if (book != null) {
            book.setZoomOffset(0.0F, 0.0F);
        }
    }

    private boolean isBookUnavailable() {
        return book == null || book.getBookItem() == null || book.isFineBook() || book.getBookItem().mBookOverStatus == 1 || book.getBookItem().mBookID == 0;
    }

    /**
     * Reads the DRM token for the core. The diagnostic text that DrmTokenTask writes into builder
     * is handed to BuilderTextUpdater through a post on the application, not processed here.
     */
    @Override
    public byte[] loadToken(int limit, int bookId) {
        StringBuilder builder = new StringBuilder();
        byte[] ret = DrmTokenTask.readDrmToken(limit, bookId, builder);
        IreaderApplication.getInstance().post(new BuilderTextUpdater(this, builder));
        return ret;
    }

    public ChapPackDownloadTask.ProgressListener getPurchaseInfo() {
        if (bookDownloadCallback != null) {
            return bookDownloadCallback.getProgressListener();
        }
        return null;
    }

    public TaskCallback getBuyInfo() {
        if (bookDownloadCallback != null) {
            return bookDownloadCallback.getDownloadCallback();
        }
        return null;
    }

    /**
     * Starts a pack download for the rest of a chapter-fee book after a fee-screen purchase,
     * unless a pack task already exists under either key. The start is the first missing chapter
     * at or after the current one, made one-based: current 3, with 3 and 4 present and 5 missing,
     * gives start 6.
     */
    private void autoOrderChapterPack() {
        if (!isChapterFeeBook() || !chapDownloadPending || book == null) {
            return;
        }

        String key = SerializedEpubHelper.chapPackTaskKey1(getBookIdText());
        if (ReadOrderManager.getInstance().getTask(key) != null) {
            return;
        }

        key = SerializedEpubHelper.chapPackTaskKey2(getBookIdText());
        if (ReadOrderManager.getInstance().getTask(key) != null) {
            return;
        }

        int cur = book.getChapterIndex();
        int pageNumber = book.getPageNumber();
        while (cur < pageNumber) {
            if (((ChapterBook) book).isCatalogChapterMissing(cur)) {
                break;
            }
            cur++;
        }
        int start = cur + 1;
        ChapPackFeeInfo info = new ChapPackFeeInfo();
        info.bookId = getBookId2();
        info.bookName = getBookName();
        info.startIndex = start;
        String url = URL.appendURLParam(URL.URL_EBK3_KEY_DOWNLOAD + getBookIdText());
        DownloadOrderManager.getInstance().startChapPackDownload(1, url, info,
                getBuyInfo(), getPurchaseInfo());
        return;
    }

    /**
     * Closes the given window, then asks for login if needed (and stops there) or buys the book.
     */
    final void loginAndRequestBuy(int order) {
        if (null != mControl) {
            mControl.dissmiss(order);
        }

        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(getActivity(), null);
            return;
        }

        if (book != null) {
            mPresenter.purchaseBook(book.getBookItem().mBookID, new AssetsStatusCallback(BookBrowserFragment.this));
        }
    }

    @Override
    public String getEventPageKey() {
        return "id=" + bookFilePath;
    }

    private void reportChapAdShow(String adId) {
        LOG.D("chapad2", "reportChapAdShowEvent mBook: " + book + " adId: " + adId);
        if (book != null && book.getBookItem() != null) {
            String bookId = book.getBookItem().mBookID + "";
            LOG.D("chapad2", "reportChapAdShowEvent done, bookId: " + bookId + " bookName: " + book.getBookItem().mName + " adId: " + adId);
        }
    }

    private void checkShowAddShelfWindow() {
        // The add-to-shelf prompt is scheduled only when isAddedToShelf is false and
        // shouldReopenBook() is true; it fires 300000 ms (5 minutes) later.
        boolean isAddShelfEnabled = !isAddedToShelf && shouldReopenBook();
        LOG.D("add2", "checkShowAddWindow show: " + isAddShelfEnabled);
        if (!isAddShelfEnabled)
            return;

        Handler h = getHandler();
        if (h != null) {
            h.sendEmptyMessageDelayed(MSG.MSG_READ_SHOW_ADD_SHELF_WINDOW, 300000L);
        }
    }

    /**
     * The notice closes itself after 5000 ms, and its exposure is logged.
     */
    private void showAddShelfWindow() {
        LOG.D("add2", "showAddShelfWindow");
        WindowAddShelfNotice mAddShelfNotice = new WindowAddShelfNotice(getActivity());
        mAddShelfNotice.setListenerMenuBar(new AddShelfMenuListener(this, mAddShelfNotice));
        mControl.show(900000012, mAddShelfNotice);

        Handler h = getHandler();
        if (h != null) {
            h.sendEmptyMessageDelayed(MSG.MSG_READ_DISMISS_ADD_SHELF_WINDOW, 5000);
        }
        EventTracker.logExpose("toast_add_bookshelf", "\u52a0\u5165\u4e66\u67b6");
    }

    /**
     * Deletes the book record through BaseBook.deleteBook2, and both idea tables' rows for its id.
     */
    final void updateBookStatistics() {
        final BookItem b = book == null ? null : book.getBookItem();
        BaseBook.deleteBook2(b);
        if (b != null) {
            ServerIdeaDao.getInstance().deleteByBookId(b.mBookID);
            ServerIdeaNumDao.getInstance().deleteByBookId(b.mBookID);
        }
    }

    final void updateNightModeUi() {
        if (ConfigMgr.getInstance().getGeneralConfig().isReadNightMode()) {
            if (mStatusBarTint != null) {
                mStatusBarTint.setStatusBarTintResource(R.color.nightReadLayout);
            }
            StatusBarHelper.setNightStatusBar(getActivity(), false);
        } else {
            if (mStatusBarTint != null) {
                mStatusBarTint.setStatusBarTintResource(R.color.read_menu_bg);
            }
            StatusBarHelper.setNightStatusBar(getActivity(), true);
        }
    }

    /**
     * Watches the system brightness setting, including descendant URIs; onDestroy unregisters it.
     */
    private void registerBrightnessObserver() {
        contentObserver = new BrightnessObserver(this, new Handler());
        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, contentObserver);
    }
    boolean needsRefresh = false;
    private boolean isExiting;

    app.recharge.WebActionHelper browserHelper;

    /**
     *  屏幕手势监听
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * The core gets taps first; the default handling runs only when the core declines.
         */
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (null == e) {
                return false;
            }
            if (layoutCore.onSingleTap((int) e.getX(), (int) e.getY())) {
                return true;
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (null == e) {
                return;
            }
            if (layoutCore.onLongPress((int) e.getX(), (int) e.getY())) {
                return;
            }
            super.onLongPress(e);
        }

        /**
         * Scrolls are only recorded here; TouchDetector turns the page when the finger lifts.
         */
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (null == e1 || null == e2) {
                return false;
            }
            hasScrolled = true;
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (null == e1 || null == e2) {
                return false;
            }
            if (layoutCore.onFliping((int) e1.getX(), (int) e1.getY(), (int) e2.getX(), (int) e2.getY(), velocityX,
                    velocityY)) {
                return true;
            }

            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
    /**
     * X of the last touch-down, compared with the lift position after a scroll.
     */
    private int touchDownX;

    /**
     *  阅读页触摸事件分发
     */
    class TouchDetector extends GestureDetector {

        public TouchDetector(OnGestureListener listener) {
            super(getActivity(), listener);
        }

        /**
         * Feeds events to the core before and after the gesture detector. Any touch ends an
         * emphasised note, and an open download panel takes the whole event. Raw coordinates
         * travel together with coordinates shifted by the content view's translation.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (null == event) {
                return false;
            }
            if (MotionEvent.ACTION_DOWN == event.getAction()){
                touchDownX = (int) event.getX();
                hasScrolled = false;
            }

            if (HighLighter.sNoteIdForStrong >= 0)
                resetNoteHighlight(true);

            if (downloadPanel != null && downloadPanel.isShowing()) {
                downloadPanel.dismiss();
                return true;
            }

            int jniAction = Util.getJNIMotionEventAction(event);
            int event1 = (int) event.getX();
            int event2 = (int) event.getY();
            int event3 = (int) event.getX();
            int event4 = (int) event.getY();
            // API 14 及以上加上内容视图的平移偏移
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                event3 += getTranslation(contentRoot, true);
                event4 += getTranslation(contentRoot, false);
            }
            // The core may consume the event before gesture detection runs.
            if (layoutCore.onTouchEventBeforeGST(event1, event2, event3, event4, jniAction)){
                return true;
            }
            boolean hasProcessed = false;
            try {
                hasProcessed = super.onTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hasProcessed) {
                return true;
            }

            layoutCore.onTouchEventAfterGST(event1, event2, event3, event4, jniAction);

            // A lift after a scroll that nothing consumed turns the page: lifting left of the down
            // point goes forward, otherwise back.
            if (hasScrolled && event.getAction() == MotionEvent.ACTION_UP) {
                if (event1 < touchDownX){
                    layoutCore.onNextPage(0, 0);
                } else {
                    layoutCore.onPrevPage(0, 0);
                }
            }
            return false;
        }
    }

    /**
     * Loads public notes for the page range shown. The count uses end percent 1 when the page
     * spans chapters. Zero notes, or a hidden bottom bar on a non-fine book, means no request.
     */
    private void requestPercentNotes() {

        final int startIdx = layoutCore.getPageMinChapterIndex() + 1;
        final int endIdx = layoutCore.getPageMaxChapterIndex() + 1;
        final float startPercent = layoutCore.getPageMinPercentInChapter();
        final float maxPercent = layoutCore.getPageMaxPercentInChapter();
        final float endPercent = endIdx == startIdx ? maxPercent : 1f;

        boolean needRequest = ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar || book.isFineBook();
        // 无笔记或不需要展示底栏笔记时，不请求笔记
        int backupCount = needRequest ? ideaManager.getPercentCount(startIdx, startPercent, endPercent) : 0;
        if (backupCount == 0) {
            return;
        }

        if (PluginRely.isNetInvalid()) {
            APP.showToast(R.string.network_general_error);
            return;
        }
        PluginRely.showProgressDialog(getString(R.string.dealing_tip));

        final float ps = layoutCore.getPageMinPercentInChapter();
        float pe = layoutCore.getPageMaxPercentInChapter();
        String stChapId = String.valueOf(chapterId);
        List<Integer> percentChapters = ideaManager.getPercentChapterIds(chapterId, ps, pe);
        StringBuilder sbPercents = new StringBuilder();
        // Percents are joined with commas and the last comma removed, so [10, 25] gives "10,25".
        for (Integer p : percentChapters) {
            sbPercents.append(p);
            sbPercents.append(",");
        }
        if (sbPercents.length() > 0) {
            sbPercents.deleteCharAt(sbPercents.length() - 1);
        }

        String url = URL.URL_PERCENT_NOTE_LIST + "bookId=" + bookFilePath +
                "&chapterId=" + stChapId +
                "&percents=" + sbPercents +
                "&page=1";

        // Always fetched from the network; PublicNoteLoadCallback shows the result.
        NetHelper.getInstance().get(url, new PublicNoteLoadCallback(this, sbPercents), NetProxy.CacheMode.NET_ONLY, "bookId", "chapterId", "percents", "page", "usr");
    }
    /**
     * An empty answer shows nothing.
     */
    void showPublicNotes(PublicNoteInfo noteInfo, String percents) {
        if (noteInfo == null || noteInfo.items == null || noteInfo.items.size() == 0) {
            return;
        }
        PublicNoteClickListener handler = new PublicNoteClickListener(this);
        noteDetailListener = new PublicNoteDialog(getContext(), noteInfo, handler, book, bookFilePath, String.valueOf(chapterId), percents);
        noteDetailListener.setOnDismissListener(new FragmentDismissClearListener(this));
        noteDetailListener.show();
    }

    /**
     * type is 1 when isLike is set and 2 otherwise; the answer goes to EmptyJsonCallback.
     */
    void requestNoteLike(int noteId, boolean isLike) {
        if (PluginRely.isNetInvalid()) {
            APP.showToast(R.string.network_general_error);
            return;
        }

        NetHelper.getInstance().get(new StringBuilder().append(URL.URL_PUBLIC_NOTE_LIKE)
                .append(noteId).append("&type=").append(isLike ? 1 : 2).toString(), new EmptyJsonCallback(this), NetProxy.CacheMode.NET_ONLY, "usr", "id", "type");
    }

    /**
     * True for an empty list.
     */
    private boolean areAllTrue(List<Boolean> list) {
        for (int i = 0; i < list.size(); i++) {
            if (!list.get(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Lists highlights for the given percents, or the notes around the emphasised note when none
     * are given. Ids from a cloud restore's open info are attached by unique key.
     */
    void showHighlights(String percents) {
        List<BookHighLight> highlights;
        if (StringUtil.isEmpty(percents)){
            highlights = mPresenter.getHighLightNotes(HighLighter.sNoteIdForStrong);
        } else {
            highlights = mPresenter.getHighLights(percents);
        }
        if (highlights == null || highlights.size() == 0) {
            return;
        }
        if (restoreResponse != null && restoreResponse.mOpenInfo != null) {
            for (int i = 0; i< highlights.size(); i++){
                BookHighLight light = highlights.get(i);
                String id = restoreResponse.mOpenInfo.get(light.unique);
                if (!TextUtils.isEmpty(id)) {
                    light.openNoteId = id;
                }
            }
        }
        HighLightClickListener handler = new HighLightClickListener(this);
        ideaDetailListener = new NoteListDialog(getContext(), highlights, handler, book);
        ideaDetailListener.setListener(ideaManager);
        ideaDetailListener.setOnDismissListener(new SecondDismissClearListener(this));
        ideaDetailListener.show();
    }

    final void hideWindow(int viewType) {
        dismissWindows(viewType, true);
    }

    /**
     * Closes the given mControl window and every open note and catalogue dialog.
     */
    private void dismissWindows(int viewNeedGoneType, boolean goneAll) {
        mControl.dissmiss(viewNeedGoneType);
        if (chargeCallback != null) {
            chargeCallback.dismiss();
        }

        if (bookDownloadCallback != null) {
            bookDownloadCallback.dismiss();
        }

        if (ideaDetailListener != null) {
            ideaDetailListener.dismiss();
        }

        if (noteDetailListener != null) {
            noteDetailListener.dismiss();
        }
    }



    /**
     * Ends the emphasis of a note and its navigation icon.
     */
    private void resetNoteHighlight(boolean toRefreshUI) {
        HighLighter.sNoteIdForStrong = -1L;
        HighLighter.sIsShowNoteNaviIcon = false;
        if (toRefreshUI){
            scheduleRefresh();
        }
    }

    private void showNoteHighlightWindow(RectF rectF) {
        NoteHighlightClickListener handler = new NoteHighlightClickListener(this);
        WindowReadNoteHighlight highlight = new WindowReadNoteHighlight(getContext(), rectF, handler);
        mControl.show(900000014, highlight);
    }

    private final void clearPendingNotes() {

    }

    private void onDestroyStub() {

    }

    @Override
    public String getEventPageName() {
        return "书籍阅读页";
    }

    private void onPageTurnStub() {

    }

    private void onResumeStub() {

    }

    private void onTextSelected(String text) {

    }

    private void onNoteUpdate(String noteId, boolean deleted, boolean isPrivate) {

    }

    private void onPauseStub() {

    }

    final void onStartStub() {

    }

    final void onStopStub() {
    }

    public void onViewClickedStub(View view) {

    }

    private final void onMessageStrs(JNIMessageStrs msgStrs, Rect rect) {

    }

    @Override
    public void onNightChanged() {

    }

    @Override
    public JNIHtmlItem onLoadFeeHtml(int chapterId) {
        return null;
    }

    @Override
    public JNIHtmlItem onLoadPageAdHtml(int chapterId, int pageIndex, RectF rect, RectF rectF, int windowWidth, boolean isNight) {
        return null;
    }

    @Override
    public JNIHtmlItem onLoadPagePatchHtml(int chapterId, int pageIndex, boolean isNight, boolean isPayBook) {
        return null;
    }

    /** True while the hosting activity is gone or finishing, so the reader does not set itself up. */
    private boolean shouldExit() {
        return getActivity() == null || getActivity().isFinishing();
    }

    /** Joins the views and controllers that need no open book: TTS, link handling and keys. */
    private void initViews() {
        mTtsController = ttsController;
        mPageTurner = new LannoRiaLinkHandler();
        mPageTurner.setBook(book);
        initTtsListener();
        initKeyListener();
    }

    private void initObservers() {
        registerTimeReceiver();
        registerBrightnessObserver();
    }

    private void releaseResources() {
        unregisterTimeReceiver();
        removeHighLightView();
    }

    private void updateScreenState() {
        txtActivity.updateScreenPortrait();
    }

    /** Keeps the screen lit while reading when the custom light-up setting is on. */
    private void refreshScreenOn() {
        if (ConfigMgr.getInstance().getReadConfig().mEnableCustomLightUp) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /** Goes to the chapter a deferred request named, or lays the current page out again. */
    private void reposition() {
        if (layoutCore == null) {
            return;
        }
        if (repositionIndex >= 0) {
            layoutCore.onGotoChap(repositionIndex);
        } else {
            layoutCore.onRefreshPage(true);
        }
    }

    /** Reading time goes to the reading tracker (exitListener, made once the book is open). */
    private void startReadTimer() {
        if (exitListener != null) {
            exitListener.start();
        }
        // the rest reminder, after mRestMindTime minutes of reading (none when off or 0)
        getHandler().removeMessages(MSG.MSG_BOOKACTIVITY_RESTMIND);
        Config_Read read = ConfigMgr.getInstance().getReadConfig();
        // The delay is minutes times 60000, so 30 minutes gives 1,800,000 ms. Any earlier reminder
        // was removed just above, so only one is queued.
        if (isBookOpened && read.mEnableRestMind && read.mRestMindTime > 0) {
            getHandler().sendEmptyMessageDelayed(MSG.MSG_BOOKACTIVITY_RESTMIND, read.mRestMindTime * 60000L);
        }
    }

    private void stopReadTimer() {
        if (exitListener != null) {
            exitListener.pause();
        }
        getHandler().removeMessages(MSG.MSG_BOOKACTIVITY_RESTMIND);
    }

    private boolean isCloudRestoreEnabled() {
        return ConfigMgr.getInstance().getReadConfig().mEnableAutoCloud;
    }

    /** Stores the reading position and progress in the book's shelf record (setZoomOffset does that). */
    private void saveProgress() {
        if (book != null) {
            book.setZoomOffset(0.0F, 0.0F);
        }
    }

    /** After a purchase, a chapter load that was waiting for it goes on. */
    private void applyPendingState(boolean loading, int chapter) {
        if (loading && chapter >= 0) {
            resumeChapterFee();
        }
    }

    private void setHighlightViewVisible(boolean visible) {
        if (highLightView != null) {
            highLightView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** Saves the book picture at path to the album, or shares it, as the picture popup asked. */
    private void openLink(String path, boolean save, boolean share) {
        // A resource that cannot be decoded does nothing.
        Bitmap bitmap = null;
        try {
            bitmap = android.graphics.BitmapFactory.decodeStream(layoutCore.createResStream(path));
        } catch (Exception e) {
            LOG.e(e);
        }
        if (bitmap == null) {
            return;
        }
        if (save) {
            com.torbedor.iReader.tools.AlbumSaver.saveToAlbum(bitmap, true);
        }
        if (share) {
            com.torbedor.iReader.Platform.Share.ShareHelper.shareImg(bitmap, book.getBookItem().mName);
        }
    }

    private void openImage(String path, Rect rect, String fullPath) {
        drawStateManager = new ImagePopup(getActivity(), contentFrame, rect, new PinchImageListener(this));
        drawStateManager.show(layoutCore, path, fullPath, true, false);
    }

    private void onSurfaceReady() {
        if (layoutCore != null) {
            layoutCore.requestRender();
        }
    }

    private void onBookOpenStart() {
        isOpeningBook = true;
    }

    /**
     * The core could not open the book. A format it cannot read goes back as code 4 with the path,
     * as onCreateView reports a book it cannot create; any other failure as code 1.
     */
    private void onBookOpenFail(boolean notSupported) {
        if (notSupported) {
            showOpenFailWithMessage(4, bookPath);
        } else {
            showOpenFailure(1);
        }
        finish();
    }

    /** A book whose chapter list has to come from the network cannot be read offline. */
    private void onNeedDownloadBook(int bookId) {
        if (!isFromNetwork) {
            finishOpenFailure(9, null, "on case MSG.MSG_JNI_NEED_DOWN_CHAPLIST::" + bookId);
            finish();
        }
    }

    private void onAutoScrollStart() {
        layoutCore.mIsAutoScrolling = true;
    }

    /** Turns one page through the core: back to the previous page or on to the next. */
    private void turnPage(boolean backward) {
        if (backward) {
            layoutCore.onPrevPage(0, 0);
        } else {
            layoutCore.onNextPage(0, 0);
        }
    }

    /** Same test as checkShowAddShelfWindow, made again when the delayed prompt comes due. */
    private boolean canShowAddShelfWindow() {
        return !isAddedToShelf && shouldReopenBook();
    }

    private void initTts() {
        mTtsController.setBookCore(layoutCore);
    }

    /** Hands the shelf the result code with the book file, which it offers to retry or delete. */
    private void setResultWithPath(int resultCode, String path) {
        Intent intent = new Intent();
        intent.putExtra("OpenFailCode", resultCode);
        intent.putExtra("OpenFailMessage", path);
        setResult(resultCode, intent);
        getActivity().setResult(resultCode, intent);
    }

    private boolean needLoadCatalog() {
        return !isCatalogReady;
    }

    private void refreshCatalog() {
        if (isCatalogReady) {
            layoutCore.setCatalogUpdated();
        }
    }

    /** The book is open: touch handling, the shelf prompt and reading time start. */
    private void onBookReady() {
        // isBookOpened must be set before startReadTimer, which arms the rest reminder only for an
        // opened book.
        isBookOpened = true;
        initGestureDetector();
        refreshFontInfo();
        checkShowAddShelfWindow();
        initExitListener();
        startReadTimer();
    }

    private void updateChapterInfo() {
        // chapterId is one-based, while setCurrentChapter receives the zero-based index.
        chapterId = layoutCore.getChapIndexCur() + 1;
        setCurrentChapter(layoutCore.getChapIndexCur());
    }

    private void initReadWidget() {
        mReadWidget = com.torbedor.iReader.module.proxy.ProxyFactory
                .createProxy(com.torbedor.iReader.module.proxy.BusinessProxy.class).getReadWidget(getActivity(), contentFrame);
    }

    /** chapter is one-based, as the serialized book numbers its chapter files. */
    void jumpToChapter(int bookId, int chapter, boolean force) {
        // With force, or when another chapter is shown, chapter 5 goes to core index 4; otherwise
        // nothing moves.
        if (force || book.getChapterIndex() != chapter - 1) {
            layoutCore.onGotoChap(chapter - 1);
        }
    }

    /** Keeps the open menu's chapter line in step with the chapter now shown. */
    public void setCurrentChapter(int chapIndex) {
        if (mMenuBar != null && mMenuBar.isShown()) {
            mMenuBar.refreshChapUI();
        }
    }

    /** Reports the reader's answer in the delete-cached-content dialog ("confirm", "cancel", "unshow"). */
    void logDeleteDialogClick(String action) {
        EventTracker.logClickInFragment(this, getBookIdText(), "delete_content_dialog", action);
    }

    /** Reports the error type picked (index in showErrorReportDialog's list) for the selected text. */
    void onErrorReportItemClick(int index, String summary) {
        EventTracker.logClickInFragment(this, getBookIdText(), "book_error_" + index, summary);
        clearHighLight();
    }
}
