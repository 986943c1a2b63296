package com.torbedor.iReader.read.ui;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import reader.helper.BookFormatUtils;
import download3.ReadOrderManager;
import app.epub.SerializedEpubHelper;
import app.cloud.sync.CloudSyncManager;
import app.cloud.sync.CloudSyncUtils;
import com.android.internal.util.Predicate;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Plug.Tts.TTSStatus;
import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.IMenu;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.idea.bean.IdeaItem;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.dync.PluginRouter;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.ChapterBook;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tts.TtsController;
import com.torbedor.iReader.tools.BuildFlags;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindow;
import com.torbedor.iReader.ui.view.bookCityWindow.OnTitleClickListener;
import com.torbedor.iReader.ui.view.bookCityWindow.PayUrlListener;
import com.torbedor.iReader.ui.view.bookCityWindow.WindowWebView;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.view.widget.dialog.DefaultView;
import com.torbedor.iReader.ui.view.widget.dialog.helper.ListDialogHelper;
import com.torbedor.iReader.ui.window.WindowGravity;
import com.torbedor.iReader.ui.window.WindowReadQuick;
import com.torbedor.iReader.ui.window.WindowReadSearch;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter> implements JNIEventCallback, JNITokenLoader, GlobalObserver.EpubFontSwitchObserver
{

    public static boolean sIsActive;

    public static boolean sNeedRefresh;

    private ArrayMap<String, String> bookExtras = new ArrayMap<>();
    Activity_BookBrowser_TXT activity;

    public BookViewContentRoot contentRoot;

    public BaseBook book;

    public String bookPath;

    BookHighLight bookHighLight; // 选中划线句子
    private ViewHighLight highLightView; // 划线操作View
    HighLighter highLighter;

    Searcher searcher; // 搜索操作

    public LayoutCore layoutCore; // JNI核心控制layout类

    public IdeaManager ideaManager;
    
    private View anchorView;

    TtsController mTtsController;
    BookVideoView mPopupController;

    AudioPlayer mGuideController;
    private FrameLayout contentFrame;
    CommonWindow commonWindow;
    WindowWebView mCityWebView;

    CRestoreRsp restoreResponse;

    String bookFilePath;

    ImagePopup drawStateManager;

    private boolean isCatalogReady;
    private boolean isOpeningBook;
    String mNightModeStatus;
    public boolean isImmersive;
    boolean isAutoPageTurning;

    private DictPlugin mDictPlugin;

    boolean mIsNightTemp;

    int chapterRetryCount;
    private boolean chapDownloadPending;
    private boolean mIsExitPending;

    IReadWidget mReadWidget;

    private String lastAction;
    boolean isLoading = false;

    private float lastTouchY;

    private int mTouchSlop;

    private int mOrientation;

    boolean mIsResumed;

    private ConfigChangeListener mChapterIdsCallback;

    boolean mIsPaused;

    private int mLastChapterIndex = -1;

    boolean mHasStarted = false;

    int mPendingChapter = -1;

    int mPendingPage = -1;

    private PayUrlListener bookCityListener = new PayUrlCallback(this);

    SystemBarTintManager mStatusBarTint;// 系统通知栏

    static class ButtonBrightnessHelper {
        private static Field LayoutParams_field_buttonBrightness;

        ButtonBrightnessHelper() {
            // Boolean.FALSE unboxes to false, so this print never runs; it only keeps a reference
            // to Predicate.
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        /**
         * Looks up WindowManager.LayoutParams.buttonBrightness by reflection once and caches the
         * Field; later calls return true at once. On devices without the field, every call retries
         * the lookup and returns false.
         */
        static boolean isSupported() {
            if (LayoutParams_field_buttonBrightness != null) {
                return true;
            }
            try {
                Class<?> class_LayoutParams = Class.forName("android.view.WindowManager$LayoutParams");
                LayoutParams_field_buttonBrightness = class_LayoutParams.getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Does nothing unless isSupported has already cached the field, so call isSupported first.
         */
        static void setButtonBrightness(android.view.WindowManager.LayoutParams lp, float buttonBrightness) {
            if (LayoutParams_field_buttonBrightness == null)
                return;
            try {
                LayoutParams_field_buttonBrightness.setFloat(lp, buttonBrightness);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    final void saveCurrentNote()
    {
        if (bookHighLight != null)
        {
            // The second null check below matters only if saveHighLight resets bookHighLight;
            // otherwise it always passes.
            book.saveHighLight(bookHighLight);
            if (bookHighLight != null) {
                // Cloud backup is queued only when the book has a non-empty md5; the highlight is
                // still saved locally when it does not.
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
            // With no selected highlight this only resumes the book; the highlight is cleared in
            // both cases.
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

    final int getBookId2()
    {
        int bookId = 0;
        if (book != null && book.getBookItem() != null)
            bookId = book.getBookItem().mBookID;

        try
        {
            // A positive id from the book item wins. Otherwise the file path is parsed as a
            // number, and a non-numeric or null path falls back to 0.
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

    private void applyHighlightColor(int noteStyle) {
        applyHighlight(noteStyle, true);
    }

    final void applyHighlightWithType(int noteStyle, int commentType) {
        saveHighlight(noteStyle, commentType, true);
    }

    private void applyHighlightFlag(int noteStyle, boolean show) {
        applyHighlight(noteStyle, show);
    }

    private void applyHighlight(int noteStyle, boolean show) {
        saveHighlight(noteStyle, 0, show);
    }

    private void saveHighlight(int noteStyle, int commentType, boolean show) {
        // 保存最后一次划线颜色
        SPHelper.getInstance().setInt("HighlightColor", noteStyle);

        // Only types 0 and 1 are kept; any other value is stored and applied as 1.
        commentType = (commentType == 0 || commentType == 1) ? commentType
                : 1;
        SPHelper.getInstance().setInt("HighlightNotesType", commentType);

        if (highLighter != null) {
            highLighter.setSelectColor(noteStyle);
        }

        if (bookHighLight == null)
        {
            // A negative id means the highlight already exists, and only a toast is shown.
            long id = book.addHighLight((String) null, noteStyle, commentType);
            if (id < 0) {
                APP.showToast(R.string.add_bookNote_isExist);
            }
        } else {
            if (bookHighLight.isNote()) {
                long ret = book.changeNoteType((IdeaItem) bookHighLight, commentType);
                if (ret < 0) {
                    APP.showToast(R.string.add_failed);
                }
            } else {
                // The old style is read before changeHighLightStyle overwrites notesType, because
                // layoutCore needs the previous style to find the item to redraw.
                int nCurStyle = bookHighLight.notesType;
                book.changeHighLightStyle(bookHighLight, noteStyle, commentType);
                layoutCore.editHighlightItem(bookHighLight.id, nCurStyle, bookHighLight.getType());
                layoutCore.onRefreshPage(false);
                ideaManager.notifyHighLightChanged(bookHighLight);
            }
        }
        // The selection is cleared on every path, including the failed add and failed note-type
        // change paths.
        clearHighLight();

        EventTracker.logClickInFragment(this, "", "a_highlight", "划线");
    }

    private void showErrorReportDialog() {
        Map<Integer, String> dataMap = new ArrayMap<Integer, String>();
        dataMap.put(0, APP.getString(R.string.book_error_font));
        dataMap.put(1, APP.getString(R.string.book_error_content));
        dataMap.put(2, APP.getString(R.string.book_error_chapSort));
        dataMap.put(3, APP.getString(R.string.book_error_ad));
        dataMap.put(4, APP.getString(R.string.book_error_contentTitle));
        dataMap.put(5, APP.getString(R.string.book_error_other));
        mListDialogHelper = new ListDialogHelper(getActivity(), dataMap);

        ErrorReportClickListener clickListener = new ErrorReportClickListener(this);
        mListDialogHelper.buildDialogSys(getActivity(), clickListener, new ErrorReportDismissListener(this)).show();
    }

    private boolean checkSdcardAndExit()
    {
        // A null book or a book outside internal storage needs the sdcard; the fragment finishes
        // only when Util.toastSdcard reports a problem.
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

    private void updateSystemBar() {
        
        // Leaves system bar flags alone while the menu or the search window (800000000) is shown,
        // since those windows manage the bars themselves.
        if (mControl.hasShowMenu() || mControl.isShowing(800000000))
            return;
        
        if (ConfigMgr.getInstance().getReadConfig().mEnableShowSysBar) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            SystemBarUtil.setSystemBarNoFull(getActivity());
            return;
        }
        // FORCE_NOT_FULLSCREEN is cleared first; if both flags stayed set, the forced flag would
        // keep the status bar visible.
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

    private void dismissPopup()
    {
        if (mPopupController != null && mPopupController.isVideoShown())
        {
            mPopupController.stopPlayback();
        }
        mPopupController = null;
    }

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

    private void showFontDownloadTip(String[] fonts) {
        if (fonts == null)
            return;
        // Not shown while an image popup, video or audio guide is active, so it does not cover
        // them.
        if (drawStateManager != null || mPopupController != null || this.mGuideController != null)
            return;
        // The stored value is a date from Util.getCurrDate; the tip appears at most once per day.
        int nGuideShow = SPHelperTemp.getInstance().getInt("showLostFonts", 0);
        if (Util.isToday(nGuideShow)) {
            return;
        }

        boolean hasLost = false;
        // The tip needs at least one non-empty font name; an empty array or all-empty names show
        // nothing.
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

        // The date is recorded only after every early return has passed, so a skipped tip does not
        // use up the day.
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

    private void showSearchWindow(boolean isHandWritting) {
        showSearchWindowWith(null, isHandWritting);
    }

    private void showSearchWindowWith(String str, boolean isHandWritting) {

        if (searcher == null)
            return;

        // Closes the window with id 900000000 first so the search window does not open on top of
        // it.
        if (mControl.isShowing(900000000)) {
            mControl.dissmiss(900000000);
        }

        WindowReadSearch w = new WindowReadSearch(getActivity(), searcher);
        w.isImmersive = isImmersiveMode();
        w.mIsScreenPortrait = activity == null ? false : APP.isScreenPortrait;
        w.setListenerWindowStatus(new SearchWindowListener(BookBrowserFragment.this, w));

        // With the system bar hidden in reading, the status bar is shown for the search window,
        // and the window is padded by the menu header height so it is not covered.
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

        // Saves the reading position when search opens so a jump to a result can be undone.
        String curPosition = layoutCore.getPosition();

        book.savePosition(curPosition);
        clearHighLight();
    }

    final void showQuickWindow() {
        WindowReadQuick w = new WindowReadQuick(getActivity().getApplicationContext());
        w.setListenerWindowStatus(new QuickWindowListener(BookBrowserFragment.this, w));
        w.setSearchRectListener(new QuickWindowClickListener(BookBrowserFragment.this, w));

        mControl.show(900000002, w);

        getHandler().post(new CloseNavigationBarRunnable(this));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // In normal mode the video is only laid out again for the new size; in multi-window it is
        // stopped, or the image popup is closed.
        if (!activity.isInMultiWindow()) {
            hidePopupIfShown();
        } else {
            if (mPopupController != null && mPopupController.isVideoShown()) {
                mPopupController.stopPlayback();
            } else if (drawStateManager != null && drawStateManager.isShowing()) {
                drawStateManager.dismiss();
            }
        }

        initTouchListener();
        // The delays of 100 ms and 500 ms give the new layout time to settle before refresh.
        getHandler().sendEmptyMessageDelayed(910038, 100);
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
        // The superclass runs last, after popups and highlights have been adjusted to the new
        // configuration.
        super.onConfigurationChanged(newConfig);
    }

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
        // Nothing needs resizing when no window is shown or mControl is not set yet.
        if (mControl == null || !mControl.hasShowWindow())
            return;
        mControl.resetByMultiWindow(isImmersiveMode());
        mControl.onMultiWindowModeChanged(APP.isInMultiWindowMode);
    }

    private void openChapterTail(boolean isHasAd) {
        isOpeningBook = false;
        // book is used here before its null check below, so a null book fails at this line.
        if (BookFormatUtils.isSupportedType(book.getBookItem().mBookID)) {
            PluginRely.showToast(getResources().getString(R.string.read_next_page_last));
            return;
        }
        // A book id of 0 has no online chapter-tail page, so nothing opens.
        if (book == null || book.getBookItem() == null || book.getBookItem().mBookID == 0)
            return;

        Bundle bundle = new Bundle();
        bundle.putString("id", String.valueOf(book.getBookItem().mBookID));
        bundle.putInt("chapterId", book.getChapterIndex());
        bundle.putInt("fromType", 2);
        bundle.putString("name", book.getBookItem().mName);
        // 1 when the book is finished (fine book or non-zero over status), else 0.
        bundle.putInt("overStatus", book.isFineBook() || book.getBookItem().mBookOverStatus != 0 ? 1 : 0);
        bundle.putBoolean("isBookFree", mPresenter.mFeeType == 0);

        if (getActivity() != null)
            PluginRouter.openUrl(true, getActivity(), PluginRouter.buildPluginUrl("pluginweb_pub_bookstore2") + "/ChapterTailFragment", bundle, -1, true);
    }
    
    public void scheduleSyncCheck(boolean isLoadMore, int bookID, int version) {
        IreaderApplication.getInstance().post(new VipBuyDialogTask(this, bookID, version, isLoadMore));
    }

    public void openFeeActivity(int chapIndex) {
        startFeeActivity(chapIndex, false);
    }

    public void startFeeActivity(int chapIndex, boolean hasReward) {
        // -1 is the no-network type; the fee page is not opened offline.
        if (Device.getCurrentNetType() == -1) {
            APP.showToast(R.string.network_general_error);
            return;
        }

        Intent intent = new Intent(getActivity(), ActivityFee.class);
        intent.putExtra("start_from", 1);
        int bookId = layoutCore.getBookProperty().getBookId();
        // Both branches give current chapter + 1, so the isHtmlFeePageCur check below does not
        // change the start value.
        int continueGoonIndex = book.getChapterIndex() + 1;
        if (layoutCore.isHtmlFeePageCur())
            continueGoonIndex = book.getChapterIndex() + 1;

        // Advances from the chapter after the current one until it reaches a fee chapter or the
        // page count. Example: current index 3 starts the scan at 4, and if index 5 is the first
        // fee chapter the loop stops with 6, since the check uses continueGoonIndex - 1.
        while (book.getPageNumber() > continueGoonIndex) {
            if (((ChapterBook) book).isFeeChapter(continueGoonIndex - 1)) {
                break;
            }
            continueGoonIndex++;
        }
        
        // Set before the fee page opens, so the result handling knows a chapter download may be
        // needed when the activity returns with request code 4096.
        chapDownloadPending = true;
        String feeUrl = URL.URL_PACKORDER + "?bookId=" + bookId + "&chapterId=" + continueGoonIndex + "&source=read_page";
        CityWindowManager.getInstance().setPayUrlListener(bookCityListener);
        intent.putExtra("feeUrl", feeUrl);
        startActivityForResult(intent, 4096);
        Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
    }

    private void syncNotes() {
        if (BookFormatUtils.isSupportedType(book.getBookItem().mBookID)) {
            return;
        }
        CloudSyncManager.getInstance().restoreBook(layoutCore, book.getBookItem().mID, new RestoreResultCallback(this));
    }

    private void showSyncProgressDialog() {
        // isAutoPageTurning works as a once-only guard: it is set before the later checks, so the
        // restore prompt is tried at most once even when a later check skips it.
        if (layoutCore == null || restoreResponse == null || isAutoPageTurning)
        {
            return;
        }

        // For chapter-fee books the catalog must be ready before positions can be resolved.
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
        // More than one child in the content parent means another overlay is on top of the reader,
        // so the dialog is not shown.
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

        String dateTime = Util.compareToday(restoreResponse.mLastUpdateDate, System.currentTimeMillis()) ? getString(R.string.today) : Util.getyyyy_MM_dd(restoreResponse.mLastUpdateDate);
        if (!StringUtil.isEmpty(restoreResponse.mReadpostion)) {
            String chapName = layoutCore.getChapterNameByPosition(restoreResponse.mReadpostion);
            LOG.I("LOG", "rsp.mReadpostion:" + restoreResponse.mReadpostion + " chapName:" + chapName);
            if (StringUtil.isEmpty(chapName))
                chapName = APP.getString(R.string.chap_name_none);
            // The format string takes the date, time, device name and chapter name in that order;
            // a missing device or chapter name uses a placeholder string.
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
        boolean ret = false;

        BookItem bookItem = book == null ? null : book.getBookItem();
        // This key is replaced on the next line; the task key comes only from the book id, with
        // "0" used when there is no book item.
        String key = bookItem == null ? String.valueOf(hashCode()) : bookItem.mFile;
        key = SerializedEpubHelper.chapPackTaskKey1(bookItem == null ? "0" : "" + bookItem.mBookID);
        // Only chapter-fee books can have offline chapter download tasks; the dialog asks before
        // leaving while a task is active.
        if (isChapterFeeBook()) {
            ret = ReadOrderManager.getInstance().hasTask(key);
            if (ret) {
                APP.showDialog(getString(R.string.exit_reading), APP.getString(R.string.chap_download_cache_tip), R.array.chap_cache_download, new CloudSyncFooterListener(this, key), null);
            }
        }
        return ret;
    }

    private void showAddShelfDialog() {
        if(activity == null)
            return;
        AlertDialogController mAlertDialogController = activity.getAlertDialogController();
        mAlertDialogController.setListenerResult(new FooterActionListener(this));
        String title = APP.getString(R.string.add_to_bookshelf);
        String Message = APP.getString(R.string.wether_add_shelf);
        mAlertDialogController.showDialog(activity, Message, title, APP.getString(R.string.cancel), APP.getString(R.string.btn_ok), true, true);
    }

    final void releaseCityWindow()
    {
        // The window is detached from its parent before the references are dropped, and the title
        // listener is reset so the manager no longer calls back into this fragment.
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
}
