package com.torbedor.iReader.read.ui;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.util.ArrayMap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.android.internal.util.Predicate;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.TmpBookPrefs;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.app.ui.SystemBarTintManager;
import com.torbedor.iReader.core.serializedEpub.bean.ChapPackFeeInfo;
import com.torbedor.iReader.core.serializedEpub.bean.DrmResultInfo;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.BookItem;
import com.torbedor.iReader.read.Book.ChapterBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.view.widget.dialog.AlertDialogController;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.ListenerWindowStatus;
import com.torbedor.iReader.ui.window.WindowAddShelfNotice;
import com.torbedor.iReader.ui.window.WindowAllFont;
import com.torbedor.iReader.ui.window.WindowReadMenuBar;
import com.torbedor.iReader.ui.window.WindowReadTTS;

import bookdownload.BookDownloadCallback;
import download3.ChapPackDownloadTask;
import download3.DownloadOrderManager;
import download3.DrmTokenTask;
import download3.ReadOrderManager;
import com.torbedor.iReader.read.ui.LannoRiaLinkHandler;
import app.epub.SerializedEpubHelper;
import feelog.ChapFeeLogger;
import idea.ServerIdeaDao;
import idea.ServerIdeaNumDao;
import statusbar.StatusBarHelper;
import task.TaskCallback;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter> implements JNIEventCallback, JNITokenLoader, GlobalObserver.EpubFontSwitchObserver
{
    public static boolean isActive;
    public static boolean isFeeCheckPendingStatic;
    public BaseBook book;
    public String bookPath;
    IReadWidget mReadWidget;
    public LayoutCore layoutCore;
    AbsWindow autoScrollWindow;
    WindowReadTTS mTtsWindow;
    LannoRiaLinkHandler mPageTurner;
    private WindowAllFont fontWindow;
    public BookViewContentRoot contentRoot;
    public MotionEvent touchEvent = null;
    public String bookName = "";
    private ArrayMap<String, String> bookExtras = new ArrayMap<String, String>();
    int highlightIndex = -1;

    ReadStatsTracker exitListener;
    BookDownloadCallback bookDownloadCallback;
    private boolean mIsChapterLoaded;
    private ContentObserver contentObserver;
    private int[] mReadPadding = { 0, 0, 0, 0 };
    private int mMarginPx = Util.dipToPixel2(6);
    private boolean mIsAddShelfEnabled = true;
    int mCurRowIndex = -1;
    int mLastEndIndex = -1;
    String bookFilePath;

    boolean isRefreshScheduled = false;
    boolean isPageLoaded;
    ListenerWindowStatus mWindowStatusListener = new BookBrowserWindowListener(this);

    /** 是否弹删除内容提示框 */
    private boolean mDeleteDialogShown = false;

    private View anchorView;
    public ConfigChanger mConfigChanger;
    boolean isBookReadyFlag;
    public IdeaManager ideaManager;
    SystemBarTintManager mStatusBarTint;
    WindowReadMenuBar mMenuBar;

    public int getCurrentChapterId() {
        Object item = layoutCore.getCatalogItemCur();
        if (item instanceof ChapterItem) {
            // Catalog ids start at 0; this returns a 1-based chapter number, or -1 when the
            // current catalog item is not a chapter.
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

    @Override
    public String onLoadInformationIdeaCountEvent(int cindex, float curPageBegin, int pageCount, float curPageEnd) {
        int count = 0;
        try {
            // curPageEnd is only kept when cindex equals pageCount; otherwise the count runs to
            // the end of the chapter (1). The idea manager takes 1-based chapter numbers, hence
            // cindex + 1.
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
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == 2);
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void startActivity(Intent intent) {
        // 横屏的时候关闭新界面动画
        intent.putExtra("disable_exit_anim", getResources().getConfiguration().orientation == 2);
        super.startActivity(intent);
    }
 
    final boolean isChapterFeeBook() {
        if (book != null && book.getBookItem() != null) {
            // Book type 24 marks chapter-fee books; every fee path below is gated on this check.
            return book.getBookItem().mType == 24;
        }
        return false;
    }

    private DictPlugin mDictPlugin;

    private void initDictPlugin() {
        mDictPlugin = (DictPlugin) PluginFactory.createPlugin("plugin_dict2");
        // With the dictionary plugin installed, it loads its own dictionary; otherwise the core
        // falls back to the segment dictionary path, but only if that file exists.
        if (isDictPluginReady()) {
            mDictPlugin.loadDict();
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

    private boolean isDictPluginReady() {
        // Installed means the plugin object exists, its plugin.meta file is on disk and it reports
        // itself installed.
        return mDictPlugin != null &&
                FILE.isExist(PluginUtil.getPlugDir("plugin_dict2") + "plugin.meta") &&
                mDictPlugin.isInstall(0.0, false);
    }

    public void postChapterChange(int chapterId) {
        // Fine books have no per-chapter fee page, so nothing is reloaded for them.
        if (book.isFineBook()) {
            return;
        }
        getHandler().post(new ReloadFeeHtmlTask(this, chapterId));
    }

    @Override
    public boolean onBackPress() {
        finish();
        return true;
    }

    public boolean isBookOpened() {
        return book != null && book.isFineBook();
    }

    public void hideNavBarWhenNoWindows() {
        // The navigation bar is closed only when none of these four windows is showing, so it
        // stays available while any of them is open.
        if (!mControl.isShowing(900000001) && !mControl.isShowing(900000000)
                && !mControl.isShowing(800000000)
                && !mControl.isShowing(900000004)) {
            SystemBarUtil.closeNavigationBar(getActivity());
        }
    }

    static class ButtonBrightnessHelper {
        private static Field buttonBrightnessField;

        ButtonBrightnessHelper() {
            // Boolean.FALSE unboxes to false, so this print never runs; it only keeps a reference
            // to Predicate.
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        /**
         * The reflected field is cached after the first successful lookup; if the field is absent
         * the lookup runs again and fails again on every call.
         */
        static boolean isSupported() {
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                buttonBrightnessField = Class.forName("android.view.WindowManager$LayoutParams")
                        .getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return false;
        }

        static void setButtonBrightness(WindowManager.LayoutParams winAttr, float light) {
            // Does nothing until isSupported has found the field, so call that first.
            if (buttonBrightnessField == null) {
                return;
            }
            try {
                buttonBrightnessField.setFloat(winAttr, light);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * File paths are written only in the "before" message; the "after" message repeats just the
     * flags for the same two files.
     */
    private String buildRenameLogMessage(String fileZero, String fileNew, boolean before) {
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
        // The arguments are ignored; the layout core is always told the download finished.
        layoutCore.notifyDownLoadChapFinish(true);
    }

    /** The flag for the single-button drm error dialog. */
    boolean mSingleButtonDrm;
    boolean isFromNetwork;

    public boolean feeDone;

    private boolean chapDownloadPending;

    /**
     * Show the drm error dialog
     *
     * @param resultInfo DrmResultInfo for the error.
     */
    private void handleDrmError(final DrmResultInfo resultInfo) {
        APP.hideProgressDialog();

        // Auto-ordering chapter-fee books skip the dialog and buy the chapter directly;
        // DrmDownloadCallback handles what follows.
        if (isChapterFeeBook() && AutoOrderManager.isAutoOrder(resultInfo.bookId)) {
            DrmDownloadCallback dh = new DrmDownloadCallback(this, resultInfo);
            ChapFeeLogger.getInstance().log("chapFee,handleDrmErrorNeedBuy,isAutoOrder,bookId=" + resultInfo.bookId + ",chapter=" + resultInfo.chapterId);
            DownloadOrderManager.getInstance().requestChapFeeDefault(resultInfo.bookId, resultInfo.chapterId, dh, false);
            return;
        }

        String msg = StringUtil.isEmpty(resultInfo.msg)
                ? getString(R.string.tip_openbook_fail_drm_usr_invalid) : resultInfo.msg;
        ActivityBase activity = (ActivityBase) getActivity();
        activity.getAlertDialogController().setListenerResult(new DrmErrorFooterListener(this, resultInfo));
        String cmd0 = getString(R.string.btn_cancel);
        String cmd1 = getString(R.string.drm_error_dialog_positive);
        String btnTxt;
        mSingleButtonDrm = false;
        // mStatus picks the dialog layout: 1 shows cancel, confirm and a neutral button; 3 shows
        // one button only and sets mSingleButtonDrm so the listener can tell; any other value
        // hides the free-read button when the book came from the network.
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

    private void resumeChapterFee(){
        if (isChapterFeeBook()) {
            // A chapter-fee book opened locally just continues opening; one from the network first
            // needs a fresh DRM token for the highlighted chapter.
            if (!isFromNetwork) {
                onBookOpened();
            } else {
                ChapFeeLogger.getInstance().reset();
                ChapFeeLogger.getInstance().log("chapFee,resumeDrm,bookId=" + getBookId2() + ",chapter=" + highlightIndex);
                requestDrmToken(getBookId2(), highlightIndex, true);
            }
        } else {
            getHandler().sendEmptyMessage(410);
        }
    }

    private void handleChapPackFeeMessage(Message msg) {
        if (isChapterFeeBook() && (msg.obj != null) && (msg.obj instanceof ChapPackFeeInfo)) {
            ChapPackFeeInfo info = (ChapPackFeeInfo) msg.obj;
            // startIndex above endIndex is the purchase-failure signal; the fee page is only
            // reopened when startIndex still falls within the loaded catalog.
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
                    // assetInfo is read as comma-separated "start-end" ranges of chapter numbers;
                    // entries without exactly one dash are skipped, and a parse error leaves
                    // isDownloading true, so the pack download still starts.
                    String[] assets = info.assetInfo.split(",");
                    for (String asset : assets) {
                        String[] range = asset.split("-");
                        if (range.length == 2) {
                            int rangeEnd = Integer.parseInt(range[1].trim());
                            // Ranges ending before startIndex are skipped whole; the others are
                            // clipped to start at startIndex, so only chapters from the purchase
                            // point on are checked.
                            if (rangeEnd >= info.startIndex) {
                                int rangeStart = Integer.parseInt(range[0].trim());
                                if (rangeStart <= rangeEnd) {
                                    rangeStart = Math.max(rangeStart, info.startIndex);
                                    for (int i = rangeStart; i <= rangeEnd; i++) {
                                        // Range values count chapters from 1 while
                                        // isCatalogChapterMissing takes a 0-based index, hence i -
                                        // 1; a range of 3-5 checks indexes 2, 3 and 4.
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
                    // A non-empty asset list with nothing missing means every bought chapter is
                    // already local, so the fee page opens instead of a download; an empty list
                    // always downloads.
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

        // Returns null rather than an empty list when no window has a bottom view, so callers must
        // check for null.
        return views.size() <= 0 ? null : views;
    }

    /**
     * 弹出的删除内容提示框
     *
     */
    public void showDeleteContentDialog() {
        // Shows at most once per fragment, and only when the per-book pref flag is set and the
        // book is a ChapterBook that is not a fine book.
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
        // The flag is set before the dialog opens, so a repeat call during display returns early.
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
        // mBookOverStatus 1 and mBookID 0 each count as unavailable, alongside a missing book or
        // item and fine books.
        return book == null || book.getBookItem() == null || book.isFineBook() || book.getBookItem().mBookOverStatus == 1 || book.getBookItem().mBookID == 0;
    }

    @Override
    public byte[] loadToken(int limit, int bookId) {
        StringBuilder builder = new StringBuilder();
        byte[] ret = DrmTokenTask.readDrmToken(limit, bookId, builder);
        // The token read may fill builder with text; it is handed to the UI through the
        // application's post.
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
            return bookDownloadCallback.getTaskCallback();
        }
        return null;
    }

    private void autoOrderChapterPack() {
        // Runs only for chapter-fee books with a chapter download pending.
        if (!isChapterFeeBook() || !chapDownloadPending || book == null) {
            return;
        }

        // Both task keys are checked so no second pack download is queued while either kind is
        // still running for this book.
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
        // Walks forward from the current chapter to the first missing one; if none is missing, cur
        // stops at pageNumber and the pack starts one past it.
        while (cur < pageNumber) {
            if (((ChapterBook) book).isCatalogChapterMissing(cur)) {
                break;
            }
            cur++;
        }
        // Chapter indexes here are 0-based but startIndex counts from 1, so a missing chapter at
        // index 4 gives startIndex 5.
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

    final void loginAndRequestBuy(int order) {
        if (null != mControl) {
            mControl.dissmiss(order);
        }

        // Without a login this starts the login flow and returns; the purchase must be asked for
        // again afterwards.
        if (!PluginRely.isLoginSuccess()) {
            PluginRely.login(getActivity(), null);
            return;
        }

        if (book != null) {
            // book.getBookItem() is not checked for null here.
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
        // The add-to-shelf prompt is scheduled only when isBookReadyFlag is false and
        // shouldReopenBook() is true; it fires 300000 ms (5 minutes) later.
        boolean isAddShelfEnabled = !isBookReadyFlag && shouldReopenBook();
        LOG.D("add2", "checkShowAddWindow show: " + isAddShelfEnabled);
        if (!isAddShelfEnabled)
            return;

        Handler h = getHandler();
        if (h != null) {
            h.sendEmptyMessageDelayed(920028, 300000L);
        }
    }

    private void showAddShelfWindow() {
        LOG.D("add2", "showAddShelfWindow");
        WindowAddShelfNotice mAddShelfNotice = new WindowAddShelfNotice(getActivity());
        mAddShelfNotice.setListenerMenuBar(new AddShelfMenuListener(this, mAddShelfNotice));
        mControl.show(900000012, mAddShelfNotice);

        Handler h = getHandler();
        if (h != null) {
            // The shelf notice gets a 5000 ms message, 920029, after it is shown.
            h.sendEmptyMessageDelayed(920029, 5000);
        }
        EventTracker.logExpose("toast_add_bookshelf", "\u52a0\u5165\u4e66\u67b6");
    }

    final void updateBookStatistics() {
        final BookItem b = book == null ? null : book.getBookItem();
        // The book item is passed even when null; the idea tables are cleared only when there is
        // an item with an id.
        BaseBook.deleteBook2(b);
        if (b != null) {
            ServerIdeaDao.getInstance().deleteByBookId(b.mBookID);
            ServerIdeaNumDao.getInstance().deleteByBookId(b.mBookID);
        }
    }

    final void updateNightModeUi() {
        // Night mode uses the night status bar colour; the second argument to setNightStatusBar is
        // the opposite of the night-mode flag.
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

    private void registerBrightnessObserver() {
        contentObserver = new BrightnessObserver(this, new Handler());
        // The observer watches screen brightness including descendant URIs; contentObserver is
        // kept so it can be unregistered later.
        getActivity().getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, contentObserver);
    }

}
