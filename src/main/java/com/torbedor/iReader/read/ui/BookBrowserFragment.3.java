package com.torbedor.iReader.read.ui;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.android.internal.util.Predicate;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIMessageInts;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.behavior.BID;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.app.UiStrings;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.core.fee.AutoOrderManager;
import com.torbedor.iReader.core.serializedEpub.bean.ReadOrder;
import com.torbedor.iReader.fileDownload.DownloadTask;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.online.ui.ActivityFee;
import com.torbedor.iReader.online.ui.ActivityReFee;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Book.ChapterBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Search.Searcher;
import com.torbedor.iReader.read.Tts.TtsController;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.FILE;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringTool;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.OnTextInputListener;
import com.torbedor.iReader.ui.window.WindowAllFont;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowReadMenuBar;
import java.lang.reflect.Field;

/**
 * Reading screen that is driven mostly by messages posted from the layout core and the download
 * and fee tasks. handleMessage dispatches them by numeric code, and the fragment also acts as the
 * core's event callback and token loader.
 */
public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter>
        implements JNIEventCallback, JNITokenLoader, GlobalObserver.EpubFontSwitchObserver {

    public static boolean isActive = false;
    public static boolean isFeeCheckPending = false;

    public MotionEvent touchEvent = null;
    MotionEvent lastMotionEvent = null;
    MotionEvent touchMoveEvent = null;

    boolean isFromNetwork = false;
    public boolean feeDone = false;
    boolean hasPendingOpen = false;
    private String pendingUrl;
    private boolean refreshPending = false;
    private boolean chapDownloadPending = false;
    private boolean pageTurnEnabled = true;
    private int chapterRetryCount = 0;

    public BookViewContentRoot contentRoot;
    private FrameLayout contentFrame;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BaseBook book;
    public String bookName = "";
    public String bookPath;
    private ArrayMap<String, String> bookExtras = new ArrayMap<String, String>();
    boolean isLoading = false;
    int highlightIndex = -1;
    LannoRiaLinkHandler mPageTurner;
    TtsController mTtsController;
    AudioPlayer mGuideController;
    public IdeaManager ideaManager;
    ImagePopup drawStateManager;
    GalleryManager galleryManager;
    ReadPanels.DownloadPanel downloadPanel;
    ReadCallbacks.BookDownloadCallback bookDownloadCallback;
    ReadCallbacks.ChargeCallback chargeCallback;
    private ImageZoomWindow imageZoomWindow;
    IReadWidget mReadWidget;
    HighLighter highLighter;
    private WindowAllFont fontWindow;
    private ViewHighLight highLightView;
    WindowReadMenuBar mMenuBar;
    private float lastTouchY;
    boolean addShelfWindowShown;
    private boolean isPaused = false;
    Searcher searcher;
    boolean isBookReadyFlag;
    private Rect bookRect;
    private View floatView;
    private ContentObserver contentObserver;
    private OnTextInputListener bookCityListener = new PayUrlCallback(this);
    private int feeUnit;
    CRestoreRsp restoreResponse;
    String feeUrl;
    boolean isAutoPageTurning;

    /**
     * Message codes handled here consume the message and return true. Unknown codes fall to the
     * base fragment, so a code added here no longer reaches the superclass.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 111:
                try {
                    // The message carries the path of a downloaded chapter file. An empty path or
                    // a missing file counts as a failed download.
                    String fileName = (String) msg.obj;
                    if (StringTool.isEmpty(fileName) || !FILE.isExist(fileName)) {
                        // A local book cannot go on without the chapter, so the open fails and the
                        // screen closes. A network book stays open and only tells the core the
                        // download failed, after stopping auto-scroll.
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

                    // Refreshes chapter state whether the download worked or not, and before the
                    // progress dialog is hidden below.
                    postChapterChange(-1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.hideProgressDialog();
                break;

            case 112:
                // Only a failure for the chapter currently being paid for (feeUnit) shows the
                // error toast. feeUnit is then reset to -1 so a later failure for the same chapter
                // id is not reported twice.
                if (PATH.getChapIDByChapPathName((String) msg.obj) == feeUnit) {
                    hideProgressDialog();
                    final String text = getResources().getString(R.string.chapter_accept_fail);
                    APP.showToast(text);
                    feeUnit = -1;
                } else {
                    APP.sendEmptyMessage(118);
                }
                // The core is told the download failed in both branches. Without this it would
                // keep waiting on the chapter.
                this.layoutCore.notifyDownLoadChapFinish(false);
                break;

            case 113:
                startCatalogTask(true);
                hideProgressDialog();
                break;

            case 114: {
                hideProgressDialog();
                final String text = APP.getString(R.string.refresh_tip_error);
                APP.showToast(text);
                break;
            }

            case 117:
            case 118:
                break;

            case 119:
                hideProgressDialog();
                APP.showToast(APP.getString(R.string.pack_accept_fail));
                break;

            case 121: {
                // The download info is read but not used further in this case.
                SerialDownload.DownloadInfoSerial info =
                        (SerialDownload.DownloadInfoSerial) msg.getData().getSerializable("downloadInfo");
                break;
            }

            case 122:
            case 123:
                break;

            case 405:
            case 406:
                hideProgressDialog();
                // A network chapter-fee book stays open on these codes. Every other book closes.
                if (isChapterFeeBook() && isFromNetwork) {

                } else {
                    finish();
                }
                break;

            case 410:
                this.book.openBookAsync();
                break;
            case 411:
                this.layoutCore.reloadChapterPatchItem(false);
                this.scheduleRefresh();
                break;

            case 450:
            case 451:
                break;

            case 2000:
                if (msg.obj == null) {
                    // A selection message with no points is consumed without doing anything.
                    return true;
                }
                showSelection((TwoPointF) msg.obj, false, false);
                break;

            case 2001:
                // Only line-mode selection adds a highlight, using the stored color and notes
                // type. The defaults apply when nothing has been saved yet. finishHighlight runs
                // for every mode.
                if (msg.arg1 == HighLighter.SelectMode.line.ordinal()) {
                    int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
                    int notesType = SPHelper.getInstance().getInt("HighlightNotesType",
                            HighLighter.NOTES_TYPE_LINE_DEFAULT);
                    try {
                        // A failure while adding the highlight is only printed, so the selection
                        // still ends and the feature task is still counted.
                        book.addHighlight((String) null, color, notesType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    TaskMgr.getInstance().addFeatureTask(16);
                }
                finishHighlight();
                break;

            case 7007:
                if (highLightView != null && msg.obj != null && msg.obj instanceof TwoPointF) {
                    highLightView.updateSelection((TwoPointF) msg.obj, msg.arg1);
                }
                break;
            case 7008:
                if (highLightView != null) {
                    highLightView.invalidate();
                }
                break;
            case 7009:
                setHighlightViewVisible(msg.arg1 == 1);
                break;

            case 8000:
                onSelectionStart();
                break;
            case 8001:
                onSelectionEnd();
                break;

            case 10101:
                openLink((String) msg.obj, false, true);
                break;
            case 10102:
                openLink((String) msg.obj, true, false);
                break;

            case 90001:
                onLoadStart();
                break;
            case 90002:
                onLoadFinish();
                break;
            case 90003:
                onChapterLoad(false);
                break;
            case 90004:
                try {
                    onBookOpened();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;
            case 90005:
                onChapterLoad(true);
                break;
            case 90006:
                showErrorView();
                break;
            case 90007:
                showLoadingView(false);
                break;
            case 90008:
                showLoadingView(true);
                break;

            case 90009: {
                // A local book gives up once more than two chapter retries have happened, that is
                // on the third or later retry. Network books always try the download again.
                if (!isFromNetwork && chapterRetryCount > 2) {
                    finishOpenFailure(9, null,
                            "on case MSG.MSG_JNI_NEED_DOWN_CHAP::");
                    finish();
                    break;
                }
                onNeedDownloadChapter(msg.arg1, msg.arg2);
                break;
            }

            case 90010:
                onChapterDownload(msg.arg1, msg.arg2);
                break;

            case 90012:
            case 90013:
                showChapterFee(msg.arg1);
                break;
            case 90014:
                handleChapterEnd();
                break;

            case 90016:
                if (!isChapterFeeBook()) {
                    onNeedDownloadBook(msg.arg1);
                }
                break;
            case 90017:
                onPageStart();
                break;
            case 90018:
                onPageEnd();
                break;
            case 90019:
                turnPage(-1);
                break;
            case 90020:
                turnPage(1);
                break;

            case 90022:
                stopAutoRead();
                break;
            case 90023:
                showChapterTip(msg.arg1);
                break;
            case 90024:
                // A null payload is passed on as an empty string rather than null.
                handleTextMessage(msg.obj != null ? ((JNIMessageStrs) msg.obj).str2 : "");
                break;

            case 90025: {
                this.showRectPopup((JNIMessageStrs) msg.obj, bookRect);
            }
            break;

            case 90026: {
                this.handleMessageAction((JNIMessageStrs) msg.obj);
            }
            break;

            case 90028:
                this.showMessagePopup((JNIMessageStrs) msg.obj, bookRect);
                break;

            case 90029:
                this.showBatchOrderView((JNIMessageStrs) msg.obj, bookRect);
                break;

            case 90030:
                this.showReadPopup((JNIMessageStrs) msg.obj, msg.arg1, bookRect, false);
                break;

            case 90031:
                this.showReadPopup((JNIMessageStrs) msg.obj, msg.arg1, bookRect, true);
                break;

            case 90032:
                this.showChapterOrderView((JNIMessageStrs) msg.obj, bookRect);
                break;

            case 90034:
                onAutoScrollStatus(msg.arg1);
                break;
            case 90035:
                prepareLongPress();
                break;
            case 90036: {
                JNIMessageInts ints = (JNIMessageInts) msg.obj;
                onClickArea(msg.arg1, msg.arg2, ints.x, ints.y);
                break;
            }

            case 90037:
                try {
                    dismissPopup();
                    onPageNavigated(msg.arg1 == 1);
                    if (mReadWidget != null) {
                        mReadWidget.onPaging();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                break;

            case 90038:
                this.showLongPressTip();
                break;

            case 90039:
                break;

            case 90040:
                highLighter.setDrawAnnotationAndLine(false);
                scheduleRefresh();
                break;

            case 90041: {
                // Stopping TTS without recording an exit, then turning annotation drawing back on
                // and redrawing. This undoes what code 90040 turned off while reading aloud.
                mTtsController.stop(BID.ExitType.notRecord, false);
                highLighter.setDrawAnnotationAndLine(true);
                scheduleRefresh();
                dismissTtsWindow();
            }
            break;
            case 90042: {
                mTtsController.stop(BID.ExitType.back, true);
            }
            break;
            case 90043: {
                mTtsController.preSentence();
            }
            break;
            case 90044: {
                mTtsController.nextSentence();
            }
            break;
            case 90045: {
                // Auto-play is switched off around the pause so the pause does not start the next
                // sentence. It is switched back on so that a later resume goes on playing.
                mTtsController.setAutoPlay(false);
                mTtsController.pause();
                mTtsController.setAutoPlay(true);
            }
            break;
            case 90046: {
                mTtsController.resume();
            }
            break;
            case 90047: {
                mTtsController.cancel(true);
            }
            break;
            case 90048: {
                this.forwardTtsMessage((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
            }
            break;

            case 90049: {

                // The download panel is closed first so it does not sit over the catalog window.
                if (downloadPanel != null) {
                    if (downloadPanel.isShowing()) {
                        downloadPanel.dismiss();
                    }
                }

                // This code toggles the catalog window: shown closes it, hidden opens it.
                if (mControl.isShowing(900000004)) {
                    mControl.dissmiss(900000004);
                } else {
                    showCatalogWindow();
                }
            }
            break;

            case 90050: {
                onChapterChange(msg.arg1, msg.arg2);
                break;
            }

            case 90052:
                if (galleryManager != null) {
                    galleryManager.show(bookRect, 2, msg.arg2, msg.arg1, true);
                }
                break;
            case 90053:
                if (galleryManager != null) {
                    galleryManager.show(bookRect, 1, msg.arg2, msg.arg1, false);
                }
                break;
            case 90054:
                if (galleryManager != null) {
                    galleryManager.show(bookRect, 2, msg.arg2, msg.arg1, false);
                }
                break;

            case 90055: {
                handleTailPageAd((JNIMessageStrs) msg.obj, msg.arg1, msg.arg2);
            }
            break;

            case 90056: {
                FeeLog.FeeLogger.getInstance().start();
                FeeLog.FeeLogger.getInstance().log(
                        "chapFee,MSG_JNI_NEED_DOWN_DRM_TOKEN,bookId=" + msg.arg1
                                + ",chapter=" + (isChapterFeeBook() ? msg.arg2 + 1 : -9527));
                onChapterRequest(msg.arg1, isChapterFeeBook() ? msg.arg2 + 1 : -9527);
                break;
            }
            case 90057: {
                hideProgressDialog();
                requestDrmTimeStamp();
                break;
            }
            case 90058: {
                FeeLog.FeeLogger.getInstance().start();
                FeeLog.FeeLogger.getInstance().log(
                        "chapFee,MSG_JNI_DRM_TOKEN_EXPIRE,bookId=" + msg.arg1
                                + ",chapter=" + (isChapterFeeBook() ? msg.arg2 + 1 : -9527));
                // Same mapping as 90056, but the request is forced because the DRM token has
                // expired.
                onChapterRequestForced(msg.arg1, isChapterFeeBook() ? msg.arg2 + 1 : -9527);
                break;
            }
            case 90059:
                dismissPopup();
                // The image zoom window is only used on API 14 and later, and never on an HTML fee
                // page. The gallery is closed first so only one image view is shown. The last
                // touch Y places the zoom window.
                if (Build.VERSION.SDK_INT >= 14 && imageZoomWindow != null
                        && !layoutCore.isHtmlFeePageCur()) {
                    if (galleryManager != null) {
                        galleryManager.dismiss();
                    }
                    imageZoomWindow.show(msg.arg1, msg.arg2, lastTouchY);
                }
                break;
            case 90060:
                if (Build.VERSION.SDK_INT >= 14 && imageZoomWindow != null) {
                    imageZoomWindow.update(msg.arg1);
                }
                break;

            case 90062: {
                if (msg.obj != null) {
                    JNIMessageStrs ms = (JNIMessageStrs) msg.obj;
                    // Extra book values are keyed by str1. A later message with the same key
                    // overwrites the earlier value.
                    bookExtras.put(ms.str1, ms.str2);
                }
            }
            break;

            case 90064:
                showPagePopup((JNIMessageStrs) msg.obj, bookRect);
                break;
            case 90065:
                break;
            case 90066:
                handleBookEnd();
                break;

            case 90067: {
                final int chapId = msg.arg1;
                final int pos = msg.arg2;
                // The request URL takes the chapter id as its bookId parameter.
                String url = URL.URL_EPUB_PUB_RES_DOWNLOAD + "&bookId=" + chapId;
                String path = PATH.getSerializedEpubResPathName(chapId, 0);

                SerializedEpubUtil.ResDownloadRequest request = new SerializedEpubUtil.ResDownloadRequest(chapId, url, path);

                SerializedEpubUtil.ResDownloadManager.getInstance().download(request, new PublicResDownloadCallback(this, path, chapId));
            }
            break;

            case 90069:
                if (mTtsController != null) {
                    mTtsController.stop(BID.ExitType.notRecord, true);
                    // Only jumps when TTS is reading a chapter other than the current one, which
                    // keeps the page from reloading needlessly.
                    if (book.getChapterIndex() != msg.arg1) {
                        layoutCore.onGotoChap(msg.arg1);
                    }
                }
                break;
            case 90070:
                stopAutoRead();
                if (book.getChapterIndex() != msg.arg1) {
                    layoutCore.onNextPage(0, 0);
                }
                break;

            case 90071: {
                // Read orders only matter for non-fine books, and only when they belong to the
                // open book. Everything else is dropped.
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
                // Orders are keyed by bookId and chapterId joined as strings, so book 12 with
                // chapter 3 gives the key "123".
                String key = String.valueOf(order.downloadInfo.bookId) + order.downloadInfo.chapterId;
                ReadOrder old = ChapterFeePresenter.mReadOrders.get(key);
                // A preview already loaded for this chapter is carried over to the new order,
                // unless that preview is the load-error marker. This way a new order does not
                // force the preview to be downloaded again.
                if (old != null) {
                    // remove is called with the order object, not the key, and the put just after
                    // replaces the entry for the key anyway.
                    ChapterFeePresenter.mReadOrders.remove(old);
                    if (!TextUtils.isEmpty(old.mPreReadValue) && !"fee_preview_load_error".equals(old.mPreReadValue)) {
                        order.mPreReadValue = old.mPreReadValue;
                    }
                }
                ChapterFeePresenter.mReadOrders.put(String.valueOf(order.downloadInfo.bookId) + order.downloadInfo.chapterId, order);
                // The first paid order seen, when the buy type is still 0, triggers one chapter
                // refresh (-2). After that the buy type comes from the order's fee unit.
                if (order.downloadInfo != null && order.chargingInfo != null && order.chargingInfo.price > 0) {
                    final boolean needRefresh = ((ChapterFeePresenter)mPresenter).mBuyType == 0;
                    ((ChapterFeePresenter)mPresenter).mBuyType = order.downloadInfo.feeUnit;
                    if (needRefresh) {
                        this.postChapterChange(-2);
                    }
                }
                // Free chapters need no preview, so handling stops here.
                if (order.chargingInfo != null && order.chargingInfo.price == 0) {
                    break;
                }
                // From here there are three outcomes. A cached preview means preview mode. No
                // preview URL means full-chapter mode and a refresh of that chapter. Otherwise
                // preview mode is set and the preview is downloaded, with the refresh coming later
                // through 90071 or 90072.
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
            case 90072: {
                if (this.book != null && !this.book.isFineBook()) {
                    // A preview load failure for another book is ignored. The menu-bar refresh
                    // below is skipped too, because break leaves the whole case.
                    if (msg.arg1 != this.book.getBookItem().mBookID) {
                        break;
                    }
                    String key = String.valueOf(msg.arg1) + msg.arg2;
                    ReadOrder order = ChapterFeePresenter.mReadOrders.get(key);
                    // The error marker stops repeated preview downloads and lets the chapter
                    // redraw without a preview. An order that already has a preview keeps it.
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
            case 90073: {
                try {
                    if (msg.obj == null) {
                        break;
                    }
                    if (this.book == null) {
                        break;
                    }
                    if (this.book.isFineBook()) {
                        break;
                    }
                    // A payload that is not an Integer throws. The exception is swallowed and the
                    // message is dropped.
                    int chapId = (Integer) msg.obj;
                    this.postChapterChange(chapId);
                } catch (Exception e) {
                }
            }
            break;

            case 920001: {
                // The core is only told of success when no download was already pending. The
                // pending flag is cleared after the refresh in every case.
                if (!chapDownloadPending && msg.arg1 == 1) {
                    this.layoutCore.notifyDownLoadChapFinish(true);
                }

                postChapterChange(-1);
                chapDownloadPending = false;
            }
            break;
            case 920002:
                // A failed refresh closes the reader only while a refresh is pending.
                if (refreshPending) {
                    APP.showToast(APP.getString(R.string.refresh_tip_error));
                    finish();
                }
                break;
            case 920003: {
                if (!chapDownloadPending) {
                    // The fee progress dialog is shown unless a chapter download is already
                    // running. There is no break, so control falls into the 920004 handling.
                    String msgTip = UiStrings.dealingTip;
                    APP.showProgressDialog(msgTip, new SerializedEpubUtil.ChapterFeeTaskManager.FeeProgressListener());
                }
            }
            // falls through to the shared tail of 920004
            case 920004:
                if (!isFromNetwork) {
                    finish();
                } else {
                    if (this.mMenuBar != null && this.mMenuBar.isShown()) {
                        this.mMenuBar.refreshChapUI();
                    }
                }
                break;

            case 920005: {
                if (!isFromNetwork) {
                    String ms;
                    if (msg.obj == null) {
                        ms = "";
                    } else {
                        ms = String.valueOf(msg.obj);
                    }
                    // The failure detail is cut to at most 3000 characters before it goes into the
                    // open-failure report.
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

            case 920017:
                refreshBookInfo();
                break;
            case 920018:
                handleReadMessage(msg);
                break;

            case 920028: {
                boolean allow = !addShelfWindowShown && canShowAddShelfWindow();
                LOG.D("add2", "MSG_READ_SHOW_ADD_SHELF_WINDOW allow: " + allow);
                if (allow) {
                    showAddShelfWindow();
                }
                break;
            }
            case 920029:
                LOG.D("add2", "MSG_READ_DISMISS_ADD_SHELF_WINDOW mControl: " + mControl);
                if (mControl != null) {
                    mControl.dissmiss(900000012);
                }
                break;

            case 920035:
                if (msg.obj != null && msg.obj instanceof RectF) {
                    updateContentRect((RectF) msg.obj);
                }
                break;
            case 920036:
                scheduleRefresh();
                break;

            case -119:
                APP.hideProgressDialog();
                APP.showToast(getResources().getString(R.string.chapter_page_load_error));
                // The load error ends a pending book open. A network chapter-fee book stays open
                // so the failed chapter can be retried. Any other book closes.
                if (isLoading) {
                    isLoading = false;
                    highlightIndex = -1;
                    if (!isChapterFeeBook() || !isFromNetwork) {
                        finish();
                    }
                    return true;
                }
                break;

            case -114:
                // msg.obj must be an Integer. The value 1 marks the catalog as complete in the
                // core.
                book.getBookItem().mBookOverStatus = (Integer) msg.obj;
                layoutCore.setCatalogStatus(((Integer) msg.obj).intValue() == 1);
                break;

            case 250:
                hideProgressDialog();
                final String msgStr = getResources().getString(R.string.chapter_accept_fail);
                APP.showToast(msgStr);
                feeUnit = -1;
                break;

            case 300:
                layoutCore.onRefreshPage(false);
                break;

            case 309:
                if (highLighter != null && book != null) {
                    highLighter.setBookMarks(book.getBookMarks());
                }
                break;

            case 363:
            case 1000:
            case 920040:
                break;

            case 413: {
                // Opening the book is refused while the screen is finishing or has no book item.
                if (isFinishing()) {
                    return true;
                }
                final BaseBook book = this.book;
                if (book == null || book.getBookItem() == null) {
                    return true;
                }
                // These flags show that an open is in progress. The -119 load error clears them.
                isLoading = true;
                hasPendingOpen = true;
                final int bookId = book.getBookItem().mBookID;

                if (isChapterFeeBook()) {
                    // A chapter-fee book needs a highlightIndex of at least 1 before the fee
                    // request is made. Without one the case ends with the loading flags still set.
                    if (highlightIndex < 1) {
                        break;
                    }
                    APP.showProgressDialog(APP.getString(R.string.loading_order),
                            new CancelableDialogListener(this), null);

                    FeeLog.FeeLogger.getInstance().log(
                            "chapFee,MSG_BOOKOPEN_REQUEST_TOKEN_LOGIN,bookId=" + bookId
                                    + ",chapter=" + highlightIndex);

                    final SerializedEpubUtil.ChapterFeeTaskManager ctm = SerializedEpubUtil.ChapterFeeTaskManager.getInstance();
                    ctm.requestChapFeeDefault(bookId, highlightIndex,
                            new ProgressDismissCallback(this), false);
                    break;
                }

                // Books that are not chapter-fee books are opened through an internal book URL
                // that carries the book id.
                final String bookUrl = "iReaderEpub://book?bookid=" + bookId;
                mPageTurner.openUrl(getActivity(), book, bookUrl);
            }
            break;
            case 600: {
                CityWindowManager.getInstance().setTextInputListener(bookCityListener);
                // The fee screen is skipped, and the pending auto order cancelled, when TTS is not
                // playing and the reader is stopped or its content is disabled. While TTS plays,
                // it is paused without auto-advancing and the fee screen opens anyway.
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
                    startActivityForResult(intent, 4096);
                    // Content input is disabled while the fee screen is open, and the result for
                    // request 4096 is handled elsewhere. A second fee message that arrives while
                    // content is disabled, and with TTS not playing, then cancels its order
                    // instead of opening a second screen.
                    contentRoot.setEnabled(false);
                    Util.overridePendingTransition(getActivity(), R.anim.slide_in_bottom_500, 0);
                }
                APP.hideProgressDialog();
            }
            break;
            case 607: {
                feeDone = true;
            }
            break;
            case 627: {
                // A re-fee needs a fee URL and a network connection; a net type of -1 means there
                // is none. Without both, the message is dropped and the progress dialog stays up.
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

            case 1141: {
                if (isFromNetwork) {
                    hideProgressDialog();
                }
                if (isFinishing()) {
                    return true;
                }
                // When a refresh is pending, the catalog load finishes it by running the book-open
                // handling again.
                if (refreshPending) {
                    hideProgressDialog();
                    onBookOpened();
                    break;
                }
                if (isFromNetwork) {
                    if (loadCatalog()) {
                        onPauseStub();
                        // Assumes a network book here is a ChapterBook. The catalog is marked
                        // complete when its chapters are ready, and that status is stored in the
                        // book item and in the core.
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

            case 2003:
                mControl.dissmiss(900000003);
                break;

            case 2006: {
                if (isFinishing()) {
                    return true;
                }
                if (this.layoutCore == null) {
                    return true;
                }
                // Highlights are cleared before being restored so restored items are not added
                // twice. The layoutCore check above guards this, but book is not checked.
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

            case 99999: {
                if (msg.obj != null) {
                    DownloadTask task = null;
                    task = (DownloadTask) msg.obj;
                    if (this.fontWindow != null) {
                        this.fontWindow.onDownloadStatus(task);
                    }
                    // Download progress is passed on to each font or highlight view that is
                    // showing, so its list of fonts can update.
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

            case 920008:
                refreshView();
                break;

            default:
                if (super.handleMessage(msg)) {
                    return true;
                }
                return false;
        }
        return true;
    }

    /**
     * Reflective access to the hidden WindowManager.LayoutParams.buttonBrightness field.
     */
    static class ButtonBrightnessHelper {

        private static Field buttonBrightnessField;

        ButtonBrightnessHelper() {
            // This branch never runs. It only keeps a reference to Predicate in the class.
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        /**
         * The looked-up field is kept in a static, so the reflection runs only until a lookup
         * succeeds. A failed lookup returns false, and the next call tries again.
         */
        static boolean isSupported() {
            if (buttonBrightnessField != null) {
                return true;
            }

            try {
                Class<?> layoutParams = Class.forName("android.view.WindowManager$LayoutParams");
                buttonBrightnessField = layoutParams.getField("buttonBrightness");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return false;
            } catch (NoSuchFieldException e1) {
                e1.printStackTrace();
                return false;
            }

            return true;
        }

        /**
         * isSupported must have succeeded first. Until then the field is null and this call does
         * nothing. Access errors are only printed.
         */
        static void setButtonBrightness(WindowManager.LayoutParams windowManager, float brightness) {

            if (buttonBrightnessField == null) {
                return;
            }

            try {
                buttonBrightnessField.setFloat(windowManager, brightness);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

    }

}
