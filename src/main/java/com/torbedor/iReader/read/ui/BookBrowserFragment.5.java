package com.torbedor.iReader.read.ui;
import android.content.BroadcastReceiver;
import android.graphics.Rect;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.internal.util.Predicate;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Entrance.OnlineLauncher;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cache.VolleyLoader;
import com.torbedor.iReader.core.fee.RefundManager;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.idea.IdeaListPaging;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.IdeaPageState;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.SerializedEpubBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Tts.TtsController;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.net.netHelper.NetHelper;
import bookinfo.BookUpdateChecker;
import bookinfo.CoverUrlBuilder;
import reader.helper.BookFormatUtils;
import com.torbedor.iReader.read.ui.ChapterFeeTaskManager;
import download3.DrmTokenTask;
import com.torbedor.iReader.read.ui.ResDownloadManager;
import feelog.ChapFeeChecker;
import feelog.ChapFeeLogger;
import guide.GuideHelper;
import readguide.ReadCenterGuide;
import app.readstats.ReadStatsTracker;
import stat.StatLogger;
import statevent.EventType;
import worker.TaskRunner;
import java.lang.reflect.Field;
import java.util.HashMap;

public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter> implements JNIEventCallback, JNITokenLoader,
        GlobalObserver.EpubFontSwitchObserver {
    public static boolean isActive;
    private static long lastActionTime = -1L;
    public static boolean isFeeCheckPending;
    private String lastMessage;
    private String tailPageAd;
    String bookIdText;
    HighLighter highLighter;
    TtsController mTtsController;
    LannoRiaLinkHandler mPageTurner;
    private View.OnKeyListener keyListener;
    private JNIDividePageCallback dividePageCallback;
    JNINavigationCallback navigationCallback;
    private BroadcastReceiver bookShelfReceiver;
    GestureDetector gestureDetector;
    BookVideoView mPopupController;
    PinchImageListener drawStateManager;
    AudioPlayer mGuideController;
    private ViewHighLight highLightView;
    private FrameLayout contentFrame;
    private boolean refreshPending;
    private int chapterRetryCount;
    Activity_BookBrowser_TXT txtActivity;
    private View overlayView;
    IReadWidget mReadWidget;
    ReadStatsTracker bookmarkManager;
    ReadStatsTracker exitListener;
    private BookMarkController feeWindowHelper;
    ReadCenterGuide readCenterGuide;
    GalleryManager galleryManager;
    private int startChapter;
    private IdeaLoadCallback ideaCallback;
    boolean mIsFirstShow;
    int mPendingChapter;
    public boolean isReading;
    boolean isFromNetwork;
    private boolean openErrorPending;
    boolean isErrorRecovering;
    String chapterTrace;
    private boolean chapDownloadPending;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BookViewContentRoot contentRoot;
    public BaseBook book;
    public String bookPath;
    public IdeaManager ideaManager;
    private int feeUnit;
    private Rect bookRect;
    int chapIndexStart = -1;
    int chapIndexEnd = -1;
    MotionEvent touchEvent = null;
    public MotionEvent lastMotionEvent = null;
    MotionEvent touchMoveEvent = null;
    private ArrayMap<String, String> bookExtras = new ArrayMap<>();
    private int chapterId = -1;
    private int prevChapterId = -1;
    int pendingPageIndex = -1;
    private boolean isPaused = false;
    private boolean mFeePageEnabled = true;
    int pendingFeeBookId = -1;
    int pendingFeeChapter = -1;

    // 通过反射设置 WindowManager.LayoutParams.buttonBrightness
    static class ButtonBrightnessHelper {
        private static Field buttonBrightnessField;

        ButtonBrightnessHelper() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        /**
         * The field is cached after the first successful lookup. A failed lookup is retried on
         * every call and returns false.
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

        static void setButtonBrightness(WindowManager.LayoutParams params, float brightness) {
            // This is a no-op unless isSupported() has found the field earlier. Reflection errors
            // are logged and the brightness is left unchanged.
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

    /**
     * Null or empty input returns null. Entries that are not numbers become -1, so the result
     * keeps the input's length and positions.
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
        int config = ConfigMgr.getInstance().getReadConfig().mAutoScrollSpeed;
        // The stored speed is clamped to 1..100 after the step is added. For example, 98 + 5 = 103
        // is stored as 100, and 3 - 5 = -2 is stored as 1.
        config += value;
        if (config > 100)
            config = 100;
        if (config < 1)
            config = 1;
        configChanger.autoScrollSpeedTo(config);
        layoutCore.setConfigScrollSpeed(config);
        // The speed shown is inverted from the stored value: a config of 1 shows as 100 and a
        // config of 100 shows as 1.
        APP.showToast(APP.getString(R.string.tip_scroll_speed) + (101 - config));
    }

    // 开始阅读
    private final void startReading() {
        if (book == null)
            return;
        book.attachLayoutCore(layoutCore);
        // An unopened book is opened here. An already opened one gets TTS and the read config
        // applied directly, the same calls made after a successful open.
        if (!book.isOpened())
            book.open();
        else {
            initTts();
            applyReadConfig();
        }
    }

    private final void hideBookMenu() {
        txtActivity.hideMenu();
    }

    private final void quitReader(boolean showShelf) {
        if (showShelf) {
            // Result 4 carries the book file so the shelf can locate it. It falls back to bookPath
            // when there is no book item.
            setResultWithPath(4, book == null
                    || book.getBookItem() == null ? bookPath : book.getBookItem().mFile);
        } else {
            setResultCode(1);
        }

        finish();
    }

    final void onBookOpenSuccess() {
        txtActivity.onBookOpened();
        openErrorPending = false;
        isErrorRecovering = false;
        if (isSerializedEpub()) {
            if (book.hasOnlineCatalog() && needLoadCatalog()) {
                loadCatalog();
                layoutCore.setCatalogStatus(((SerializedEpubBook) book).isBookOver());
                if (book.getBookItem() != null) {
                    book.getBookItem().mBookOverStatus = ((SerializedEpubBook) book).isBookOver() ? 1 : 0;
                }
            }
        } else if (book.getBookItem() != null && book.getBookItem().mBookOverStatus == 1) {
            layoutCore.setCatalogStatus(true);
        }
        if (!isSerializedEpub() && book.hasOnlineCatalog()) {
            loadCatalog();
        }
        boolean opened = book.hasOpenSucceeded();
        // A local book id that failed to open returns to the shelf with result 4 and its file
        // path, without reporting an error.
        if (BookFormatUtils.isLocalBookId(bookIdText) && !opened) {
            setResultWithPath(4, book.getBookItem().mFile);
            finish();
            return;
        }
        if (opened && getHandler() != null) {
            getHandler().removeMessages(90056);
        }
        int serverFeeUnit = ChapterFeeTaskManager.getInstance().getFeeUnit(currentBookId());
        // A positive server fee unit overrides the stored one. Zero or negative keeps the book's
        // own value.
        if (serverFeeUnit > 0 && book.getBookItem().mFeeUnit != serverFeeUnit) {
            book.getBookItem().mFeeUnit = serverFeeUnit;
        }
        mPresenter.feeUnit = book.getBookItem().mFeeUnit;
        String bookName = ChapterFeeTaskManager.getInstance().getBookName(currentBookId());
        // An empty server name never replaces the stored name.
        if (!TextUtils.isEmpty(bookName) && !bookName.equals(book.getBookItem().mName)) {
            book.getBookItem().mName = bookName;
        }
        mFeePageEnabled = SPHelper.getInstance().getBoolean("readFeePageSwitch", true);
        if (!opened) {
            if (isSerializedEpub()) {
                ZLError openError = layoutCore.getOpenError();
                // These serialized EPUB open errors keep the reader open behind a progress dialog
                // instead of reporting and finishing. Codes 601 and 603 also count toward
                // chapterRetryCount.
                if (openError != null && (openError.code == 601 || openError.code == 603 || openError.code == 607
                        || openError.code == 608 || openError.code == 609 || openError.code == 610
                        || openError.code == 613)) {
                    if (openError.code == 601 || openError.code == 603) {
                        chapterRetryCount++;
                    }
                    showProgressDialog(getResources().getString(R.string.opening_tip),
                            new OpenErrorCancelListener(this), null);
                    if (openError.code == 613) {
                        // Only code 613 marks the open error as pending. It is cleared again on
                        // the next call to this method.
                        openErrorPending = true;
                    }
                    return;
                }
            }
            reportOpenError(9, null,
                    "on onJNIEventBookOpenSuccess -- getOpenError="
                    + (layoutCore != null && layoutCore.getOpenError() != null ? layoutCore.getOpenError().code : -1) + "::");
            finish();
            return;
        }
        if (isSerializedEpub() && !book.hasOnlineCatalog() && needLoadCatalog()) {
            loadCatalog();
            layoutCore.setCatalogStatus(((SerializedEpubBook) book).isBookOver());
            if (book.getBookItem() != null) {
                book.getBookItem().mBookOverStatus = ((SerializedEpubBook) book).isBookOver() ? 1 : 0;
            }
        }
        // Idea paging state is shared statically, so it is reset to the first page before ideas
        // are loaded for the new chapter.
        IdeaPageState.currentPage = 1;
        IdeaPageState.startPage = 1;
        IdeaListPaging.currentPage = 1;
        IdeaListPaging.startPage = 1;
        IdeaListPaging.pageType = 4;
        // The engine's current chapter index is zero-based, and chapterId is one-based.
        chapterId = layoutCore.getChapIndexCur() + 1;
        ideaManager.refreshIdeas(chapterId, ideaCallback);
        loadChapter(book.getChapterIndex());
        refreshCatalog();
        initTts();
        applyReadConfig();
        feeWindowHelper = new BookMarkController(txtActivity, contentRoot, highLighter, layoutCore, book);
        feeWindowHelper.setFragment(this);
        BookItem item = book.getBookItem();
        bookIdText = item == null ? "0" : String.valueOf(item.mBookID);
        // A cover is fetched only for books with a positive id whose cover file is missing.
        if (item != null && item.mBookID > 0 && !FILE.isExist(item.mCoverPath)) {
            String coverUrl = CoverUrlBuilder.build(item.mType, item.mBookID);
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
        // startChapter is one-based, and 0 means no jump. For example, 3 goes to engine chapter
        // index 2.
        if (startChapter != 0) {
            layoutCore.onGotoPosition(core.createPosition(startChapter - 1, 0, false));
        }
        isFromNetwork = true;
        // A positive new-chapter count raises the engine's network chapter limit. Zero leaves it
        // unchanged.
        if (book != null && book.getBookItem() != null && book.getBookItem().mNewChapCount > 0) {
            layoutCore.setNetMaxChapterIndex(book.getBookItem().mNewChapCount);
        }
        onBookReady();
        updateChapterInfo();
        if (mPresenter != null) {
            // If a refund asset is already known, the asset request is skipped and the state is
            // set directly to 2.
            if (RefundManager.hasAsset(book.getBookItem().mBookID)) {
                mPresenter.assetState = 2;
            } else {
                mPresenter.requestAssetInfo(book.getBookItem().mBookID, null);
            }
            if (BookUpdateChecker.needsCheck(book.getBookItem().mBookID)) {
                mPresenter.requestBookUpdate(book.getBookItem().mBookID);
            }
            mPresenter.requestBookInfo(book.getBookItem().mBookID);
        }
        initReadWidget();
        RefundManager.clearRefundLog(currentBookId());
        initBookmarkManager();
    }

    private void requestPrivacyStatus() {
        if (BookFormatUtils.isLocalBookId(bookIdText)) {
            return;
        }
        NetHelper.getInstance().get(URL.URL_BOOK_PRIVACY_STATUS + bookIdText, new PrivacyStatusCallback(this), "usr", "bookId");
    }

    private void initBookmarkManager() {
        // Trackers are created only for non-local books, at most once, and only after the layout
        // core exists.
        if (!BookFormatUtils.isLocalBookId(getBookIdText()) && bookmarkManager == null && layoutCore != null) {
            bookmarkManager = new ReadStatsTracker(1, currentBookId(), ReadStatsTracker.createStartPosition(layoutCore), layoutCore);
        }
    }

    final void initExitListener() {
        if (!BookFormatUtils.isLocalBookId(getBookIdText()) && exitListener == null && layoutCore != null) {
            exitListener = new ReadStatsTracker(2, currentBookId(), ReadStatsTracker.createStartPosition(layoutCore), layoutCore);
        }
    }

    // 用户切换后重建统计，并恢复朗读时中断的收费章节请求
    private void checkUserAndResume() {
        // When the logged-in user changes, the old tracker is stopped and uploaded before a new
        // one starts for the current user.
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
        // A fee chapter request deferred during TTS is resumed only while TTS is still playing.
        // The pending ids are cleared either way, so it runs at most once.
        if (mTtsController != null && mTtsController.isPlaying() && pendingFeeBookId != -1 && pendingFeeChapter != -1) {
            if (isSerializedEpub()) {
                loadSerializedChapter(pendingFeeBookId, pendingFeeChapter, true);
            }
            pendingFeeBookId = -1;
            pendingFeeChapter = -1;
        }
    }

    private void stopTtsForFee() {
        if (mTtsController != null && mTtsController.isPlaying()) {
            mTtsController.stop(BID.TTSExitReason.fee, true);
        }
    }

    private int getCurChapterIndex() {
        return book != null ? book.getChapterIndex() : 0;
    }

    private final void onReachFirstPage() {
        mTtsController.stop(BID.TTSExitReason.reachEnd, true);
        APP.showToast(R.string.tip_already_first_page);
    }

    private final void onReachPageEdge(boolean isForward) {
        if (Util.inQuickClick()) {
            return;
        }
        // Read the play state before stop() below, because stopping changes the status. A page
        // turn happens only if TTS was not already playing.
        boolean notPlaying = !mTtsController.isStatus(TTSStatus.Play);
        mTtsController.stop(BID.TTSExitReason.reachEnd, true);
        if (book.isLocked()) {
            return;
        }
        dismissPopups();
        clearSelection();
        if (layoutCore.isHtmlFeePageCur()) {
            return;
        }
        // 一秒内的重复触发不翻页
        int inInterval = System.currentTimeMillis() - lastActionTime > 0L && System.currentTimeMillis() - lastActionTime < 1000L ? 1 : 0;
        if (notPlaying && inInterval == 0) {
            turnPage(!isForward);
            // The stamp is updated only when a turn actually happens, so ignored repeats do not
            // extend the one-second window.
            lastActionTime = System.currentTimeMillis();
        }
    }

    private final void handlePageMessage(JNIMessageStrs msgs, int pagenum, int chapterid) {
        lastMessage = msgs.str1;
        if (!TextUtils.isEmpty(msgs.str1) && msgs.str1.startsWith("insertTailPageAD:")) {
            int length = "insertTailPageAD:".length();
            // The ad info is the text after the prefix. For example, "insertTailPageAD:abc" yields
            // "abc". It is also stored for the page turner.
            String adInfo = tailPageAd = msgs.str1.substring(length);
            if (mPageTurner != null) {
                mPageTurner.setTailPageAd(tailPageAd);
            }
            showTailPageAd(adInfo);
            return;
        }
        if (book != null && book.getBookItem() != null) {
            String mName = book.getBookItem().mName;
            String.valueOf(book.getBookItem().mBookID);
        }
    }

    private final void onEventRefresh(int msg) {
        refreshView();
    }

    private final void showDrawStatePopup(JNIMessageStrs tips, int type, Rect tagbookRect, boolean isApplied) {
        if (layoutCore.isHtmlFeePageCur())
            return;
        Rect bookRect = new Rect(tagbookRect);
        // Below API 19 with the system bar shown, the rect is shifted down by the status bar
        // height. The copy keeps the caller's rect unchanged.
        if (Build.VERSION.SDK_INT < 19
                && ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            int statusBarHeight = Util.getStatusBarHeight();
            bookRect.top += statusBarHeight;
            bookRect.bottom += statusBarHeight;
        }
        drawStateManager = new PinchImageListener(getActivity(), contentFrame, bookRect, new MyPinchImageListener(this));
        drawStateManager.show(layoutCore, tips.str1, tips.str2, isApplied, false);
    }

    private final void handleLinkClick(JNIMessageStrs tips) {
        if (mPageTurner != null && book != null && book.getBookItem() != null) {
            if (!TextUtils.isEmpty(tips.str1)) {
                int chapIndex = book.getChapterIndex();
                // In effect mode 3, feeUnit is used as the chapter index for the fee actions
                // below.
                if (ConfigMgr.getInstance().getReadConfig().mBookEffectMode == 3)
                    chapIndex = feeUnit;
                if ("fee_reload".equals(tips.str1)) {
                    mPresenter.reloadFee(String.valueOf(book.getBookItem().mBookID), chapIndex);
                    return;
                }
                if ("chapter_order".equals(tips.str1)) {
                    orderChapter(book.getBookItem().mBookID, chapIndex);
                    return;
                }
                if ("batch_order".equals(tips.str1)) {
                    showBatchOrder(0);
                    // Opening batch order clears the pending chapter download flag.
                    chapDownloadPending = false;
                    return;
                }
                if ("ad_button_href".equals(tips.str1)) {
                    if (ChapterFeePresenter.orderCache != null
                            && ChapterFeePresenter.orderCache.size() > 0) {
                        HashMap orders = ChapterFeePresenter.orderCache;
                        String bookId = String.valueOf(book.getBookItem().mBookID);
                        // Orders are keyed by the book id text followed by the one-based chapter.
                        // For example, book 12 at index 4 gives "125".
                        chapIndex++;
                        ReadOrder order = (ReadOrder) orders.get(bookId + chapIndex);
                        if (order != null && order.mAdInfo != null && !TextUtils.isEmpty(order.mAdInfo.mUrl)) {
                            OnlineLauncher.open(order.mAdInfo.mUrl, "");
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
                openComments();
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

    private final void playVideo(JNIMessageStrs tips, Rect rect) {
        dismissPopups();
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
        openFootnote(msgs.str1, mRect);
    }

    private final void setBookRect(int left, int top, int right, int bottom) {
        if (bookRect == null) {
            bookRect = new Rect();
        }
        bookRect.left = left;
        bookRect.top = top;
        bookRect.right = right;
        bookRect.bottom = bottom;
    }

    private final void onAutoScrollQuit() {
        layoutCore.mIsAutoScrolling = false;
        APP.showToast(R.string.auto_read_quit);
        mControl.dissmiss(900000001);
        // The bar is hidden after a 300 ms delay, once the auto-read control has been dismissed.
        getHandler().postDelayed(new HideBarTask(this), 300L);
    }

    private final void stopAutoScroll() {
        layoutCore.onStopAutoScroll();
    }

    private final void loadTtsContent(JNIMessageStrs msgs, int pagenum, int chapterid) {
        mTtsController.loadContent(msgs, pagenum, chapterid);
    }

    private final void updateBookId(int bookId) {
        // A bookId of 0 keeps the current id. The update task runs either way.
        if (bookId != 0)
            book.getBookItem().mBookID = bookId;
        TaskRunner.run(new BookIdUpdateTask(this));
    }

    private final void orderChapter(int bookId, int chapIndex) {
        if (isSerializedEpub()) {
            openChapter(bookId, chapIndex);
        }
    }

    private final void turnChapter(int bookId, int chapIndex) {
        if (isSerializedEpub()) {
            openChapter(bookId, chapIndex);
        }
    }

    private final void turnChapterWithFee(int bookId, int chapIndex) {
        if (isSerializedEpub()) {
            loadSerializedChapter(bookId, chapIndex, true);
        }
    }

    private void openChapter(int bookId, int chapIndex) {
        loadSerializedChapter(bookId, chapIndex, false);
    }

    private void loadSerializedChapter(int bookId, int chapIndex, boolean isRequestFee) {
        // Chapter files are numbered from 1 while chapIndex is zero-based. For example, chapIndex
        // 4 loads chapter file 5.
        int chapter = chapIndex + 1;
        if (FILE.isExist(PATH.getSerializedEpubChapPathName(bookId, chapter))) {
            // isFromNetwork becomes true only at the end of a successful open. Before that, a
            // chapter already on disk reruns the open-success path instead of jumping.
            if (!isFromNetwork) {
                onBookOpenSuccess();
            } else {
                chapterTrace = "onSerializedEpubJNITurnChap.isExist";
                jumpToChapter(bookId, chapter, false);
                onChapterChanged(chapter);
            }
        } else {
            ChapFeeLogger.getInstance().reset();
            ChapFeeLogger.getInstance().log("chapFee,onSerializedEpubJNITurnChap,bookId=" + bookId + ",chapter=" + chapter);
            // The fee callback is attached only when isRequestFee is set. The plain chapter fetch
            // callback is always passed.
            ChapterFeeTaskManager.getInstance().requestChapFee(bookId, chapter, new ChapterFetchCallback(this, bookId, chapIndex), false,
                    isRequestFee ? new FeeRequestCallback(this, bookId, chapIndex) : null);
            showProgressDialog(UiStrings.progressTip, new ChapterDownloadCancelListener(this), null);
        }
    }

    public final void loadChapter(int chapIndex) {
        book.loadChapter(chapIndex);
    }

    private final void requestDrmToken(int bookId, int chapIndex) {
        requestDrmTokenInner(bookId, chapIndex, false);
    }

    private final void requestDrmTokenWithFee(int bookId, int chapIndex) {
        requestDrmTokenInner(bookId, chapIndex, true);
    }

    private final void requestDrmTokenInner(int bookId, int chapIndex, boolean isRequestFee) {
        boolean fromNetwork = this.isFromNetwork;
        boolean isRepeated = false;
        if (fromNetwork) {
            isErrorRecovering = false;
            showProgressDialog(getResources().getString(R.string.opening_tip), new CancelListener(this), null);
        }
        // A supported type opened outside the network path returns to the shelf with result 4
        // instead of requesting a token.
        if (BookFormatUtils.isSupportedType((long) book.getBookItem().mBookID) && !this.isFromNetwork) {
            hideProgressDialog();
            setResultWithPath(4, book.getBookItem().mFile);
            finish();
            return;
        }
        book.getBookItem().mBookID = bookId;
        // A network type of -1 ends the request with result 6 and message 405, after hiding the
        // dialog.
        if (DeviceInfor.getNetTypeImmediately(APP.getAppContext()) == -1) {
            hideProgressDialog();
            setResultCode(6);
            getHandler().sendEmptyMessage(405);
            return;
        }

        if (isSerializedEpub()) {
            // A serialized EPUB counts as repeated when the requested chapter is already pending.
            // Other books count as repeated on the first show.
            if (mPendingChapter == chapIndex) {
                isRepeated = true;
            }
        } else {
            isRepeated = mIsFirstShow;
        }
        // A repeated request stops with result 8. For fee books, the error details are reported
        // before returning.
        if (isRepeated) {
            hideProgressDialog();
            setResultCode(8);
            getHandler().sendEmptyMessage(405);
            if (ChapFeeChecker.isChapFeeBook(bookPath)) {
                ArrayMap<String, String> maps = new ArrayMap<>();
                maps.put("book_id", String.valueOf(bookId));
                maps.put("bookPath", bookPath);
                ZLError error;
                if (isSerializedEpub()) {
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
                            isSerializedEpub() ? "getLastError=" + errorMessage + " ; getOpenError="
                                    + (layoutCore.getOpenError() == null ? "" : layoutCore.getOpenError().toString())
                                    + " ; " + chapterTrace
                                    : errorMessage);
                }
                maps.put("scene_reason", String.valueOf(3));
                maps.put("isOpenBook", this.isFromNetwork ? "0" : "1");
                // Network-path failures go to the fee log. Failures while opening the book go to
                // the open-book stat event, with isOpenBook set to "1".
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
        // The token task carries the fee flag, and its callback receives the chapter index and
        // book id.
        DrmTokenTask task = new DrmTokenTask(bookId, chapIndex, isRequestFee);
        ResDownloadManager.getInstance().submit(task, new DrmTokenCallback(this, chapIndex, bookId));
    }
}
