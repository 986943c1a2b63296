package com.torbedor.iReader.read.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.internal.util.Predicate;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.engine.JNIDividePageCallback;
import com.torbedor.iReader.JNI.reflect.TypefaceManager;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNINavigationCallback;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.Platform.Collection.EventTracker;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.core.drm.DRMHelper;
import com.torbedor.iReader.dict.DictWrapper;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.module.idriver.business.IReadWidget;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.read.Core.Class.OpenFailInfo;
import com.torbedor.iReader.read.Core.Class.TwoPointF;
import com.torbedor.iReader.read.HighLine.TaggingLayout;
import com.torbedor.iReader.read.HighLine.TaggingView;
import com.torbedor.iReader.read.HighLine.TaggingViewExtended;
import com.torbedor.iReader.read.HighLine.ViewHighLight;
import com.torbedor.iReader.read.Tts.TtsController;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.window.AbsWindow;
import com.torbedor.iReader.ui.window.WindowReadHighlight;
import com.torbedor.iReader.ui.window.WindowReadMenuBar;
import com.torbedor.iReader.ui.window.WindowSite;
import java.lang.reflect.Field;

/**
 * Reader screen fragment: receives layout-engine events (JNIEventCallback), supplies tokens
 * (JNITokenLoader) and reacts to EPUB font switches. Most members below assume layoutCore, book
 * and contentRoot were set up before any event arrives.
 */
public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter> implements JNIEventCallback, JNITokenLoader, GlobalObserver.EpubFontSwitchObserver {

    public static boolean sActive;
    public LayoutCore layoutCore;
    public ConfigChanger configChanger;
    public BookViewContentRoot contentRoot;
    public BaseBook book;
    public IdeaManager ideaManager;
    public MotionEvent touchEvent = null;
    public boolean feeDone;
    public String bookPath;
    public String bookName = "";
    /**
     * Chapter waiting to be shown, held one-based like chapterId; -1 means none. onPageNavigated
     * drops it once the reader lands somewhere other than that chapter.
     */
    int mPendingChapter;

    boolean isRefreshScheduled = false;
    boolean isFromNetwork;
    boolean isNoteReadOnly = false;
    boolean isFirstShow = true;
    HighLighter highLighter;
    BookHighLight bookHighLight;
    LannoRiaLinkHandler mPageTurner;
    FeeCallbacks.BookDownloadCallback bookDownloadCallback;
    String feeUrl;
    TtsController mTtsController;
    boolean mIsNightTemp;
    ReadStats.ReadStatsTracker exitListener, bookmarkManager;
    FeeCallbacks.ChargeCallback chargeCallback;
    ChapterDownload.DownloadPanel downloadPanel;
    CRestoreRsp restoreRsp;
    GalleryManager galleryManager;
    WindowReadMenuBar mMenuBar;
    AbsWindow mWindow;
    JNINavigationCallback navigationCallback;
    PopupController mPopupController;
    IReadWidget mReadWidget;
    /**
     * Last zero-based chapter index handed to setCurrentChapter; -1 forces the first navigation to
     * report a chapter.
     */
    private int mDialogType = -1;
    private boolean isClosing;
    private String pendingUrl;

    private Rect bookRect;
    private long highLightId;
    private OpenFailInfo openFailInfo = new OpenFailInfo();
    /**
     * One-based index of the chapter whose ideas were last loaded; -1 so the first page always
     * triggers a refresh.
     */
    private int chapterId = -1;
    private boolean pageTurnEnabled = true;
    private View anchorView;
    private ViewHighLight highLightView;
    private ConfigChangeListener mSyncListener;
    private DictPlugin mDictPlugin;
    private JNIDividePageCallback dividePageCallback;

    // Reflective access to WindowManager.LayoutParams#buttonBrightness.
    static class ButtonBrightnessHelper {
        /**
         * Looked up once and cached; stays null on platforms without the field, which turns
         * setButtonBrightness into a no-op.
         */
        private static Field buttonBrightnessField;

        ButtonBrightnessHelper() {
            if (Boolean.FALSE) {
                System.out.println(Predicate.class);
            }
        }

        /**
         * Also primes the cached field, so call this before setButtonBrightness or the setter does
         * nothing.
         */
        static boolean isSupported() {
            if (buttonBrightnessField != null) {
                return true;
            }
            try {
                Class clazz = Class.forName("android.view.WindowManager$LayoutParams");
                buttonBrightnessField = clazz.getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return false;
        }

        static void setButtonBrightness(WindowManager.LayoutParams lp, float value) {
            if (buttonBrightnessField == null) return;
            try {
                buttonBrightnessField.setFloat(lp, value);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Feeds the DRM core a clock: first the given server time stamp, then the device time in
     * seconds as a fallback. Returns true only if one of the two calls returned 0. With a null or
     * empty time stamp ret stays -1, so only the device time is tried.
     */
    private boolean checkTimeStamp(String timeStamp, String drmExceptionSummary) {
        int ret = -1;
        String codeInfo = "";
        if (!StringUtil.isEmpty(timeStamp)) {
            ret = core.setMemTime(timeStamp);
            if (ret != 0)
                codeInfo = "setMemTime=" + ret + ",timeStamp=" + timeStamp;
        }
        if (ret != 0) {
            long curtTime = System.currentTimeMillis() / 1000;
            ret = core.setPhoneCurtTime(curtTime);
            if (ret != 0) {
                codeInfo += " ; setPhoneCurtTime=" + ret + ",curTime=" + curtTime;
            }
        }
        // On success, pay-per-chapter books opened from the network do not trigger onBookOpened
        // here; other books post message 410.
        if (ret == 0) {
            if (isChapterFeeBook()) {
                if (!isFromNetwork) {
                    onBookOpened();
                }
            } else {
                getHandler().sendEmptyMessage(410);
            }
        } else {
            showOpenFailure(7);
            getHandler().sendEmptyMessage(406);
            // On failure the report collects each failing return code, the stored service time and
            // the caller's summary, so the cause can be traced from the event log alone.
            codeInfo += " ; SPtime=" + SPHelper.getInstance().getString("DRM_CORE_PREFIX_EpubServiceTime", "") + " ; " + drmExceptionSummary;

            ArrayMap<String, String> evData = new ArrayMap<>();
            evData.put("book_id", getBookIdText());
            evData.put("bookPath", bookPath);
            evData.put("error_msg", codeInfo);
            evData.put("scene_reason", String.valueOf(8));
            evData.put("isOpenBook", isFromNetwork ? "0" : "1");

            // Network opens go to the fee log, local opens to the open-book event; isOpenBook is
            // "0" for the former and "1" for the latter.
            if (isFromNetwork) {
                FeeStats.FeeLogger.getInstance().log(evData);
            } else {
                BookEventStats.EventReporter.report(StatsConst.EventType.OPEN_BOOK, evData);
            }
        }
        return ret == 0;
    }

    private final void requestDrmTimeStamp() {
        LOG.E("LOG", "down DRM TimeStamp");

        int netType = DeviceInfor.getNetTypeImmediately(APP.getAppContext());
        // Offline (-1): skip the request and check with no server time stamp, so the device clock
        // is used.
        if (netType == -1) {
            this.checkTimeStamp(null, "NET_TYPE_INVALID=true");
            return;
        }
        // While mIsNightTemp is set no request is made and the open is reported as failed, with
        // the same code 7 and message 406 as in checkTimeStamp.
        if (mIsNightTemp) {
            showOpenFailure(7);
            getHandler().sendEmptyMessage(406);
            return;
        }


        // Asynchronous; DrmResultCallback gets the result later and holds this fragment.
        DRMHelper drmHelper = new DRMHelper();
        drmHelper.setCallback(new DrmResultCallback(this));
        drmHelper.fetchTimeStamp();

    }

    /**
     * Reloads the tapped highlight from the database by id. A stored note closes the highlight
     * picture and the fragment. A plain highlight gets the highlight menu at bookRect, but only
     * once bookRect is known.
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
     * Adds a full-screen overlay beside contentRoot, sized from contentRoot's current measured
     * size, so contentRoot must already have been laid out. Clears bookHighLight so the selection
     * counts as new.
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

    private final void removeHighLightView() {
        if (highLightView != null) {
            ViewGroup parentViewGroup = (ViewGroup) highLightView.getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(highLightView);
            }
            // Also dismisses the highlight menu (window id 900000003) that belongs to this
            // overlay.
            mControl.dissmiss(900000003);
        }
        highLightView = null;
    }

    private final void logVisibility(boolean visible) {
        LOG.E("LOG", "setVisibility:" + visible);

    }

    private final void showLongPressTip() {
        // The tip is shown at most three times in total; the counter stops advancing after the
        // third showing.
        int count = SPHelperTemp.getInstance().getInt("SCROLL_LONG", 0) + 1;
        if (count <= 3) {
            APP.showToast(R.string.tip_no_longpress_on_scroll);
            SPHelperTemp.getInstance().setInt("SCROLL_LONG", count);
        }
    }

    private final void refreshFontInfo() {
        layoutCore.onRefreshInfobar();
        if (book.hasChapterPatch()) {
            String[] wrongs = layoutCore.getUnSupportFonts();
            // Handed to the typeface manager before the null check, so it receives null when the
            // engine reports no unsupported fonts.
            TypefaceManager.getInstance().fixZYFontName(wrongs);
            if (wrongs != null) {
                for (int i = 0; i < wrongs.length; i++) {
                    LOG.E("LOG", "unsp font:" + wrongs[i]);
                }
            }
            showFontDownloadTip(wrongs);
        }
        // Ends the page-division callback cycle that notifyDividePageStart began.
        if (dividePageCallback != null) dividePageCallback.onEnd();
    }

    private final void notifyDividePageStart() {
        if (dividePageCallback != null) dividePageCallback.onStart();
    }

    private final void notifyDividePageChange(int pageTotal) {
        if (dividePageCallback != null) dividePageCallback.onChange(pageTotal);
    }

    private final void onPageNavigated(boolean error) {
        // Once isClosing is set it stays set; a later error-free navigation cannot clear it.
        isClosing = isClosing || error;
        if (navigationCallback != null) navigationCallback.onNavigationSuccess();
        if (mTtsController.isPlayerReady()) {
            mTtsController.updateNotification();
        }

        if (galleryManager != null) {
            galleryManager.hide();
        }

        // The engine's chapter index is zero-based; chapterId is one-based, so ideas reload only
        // when the chapter really changes.
        if (chapterId != layoutCore.getChapIndexCur() + 1) {
            chapterId = layoutCore.getChapIndexCur() + 1;
            ideaManager.refreshIdeas(chapterId, mSyncListener);
            if (mReadWidget != null) mReadWidget.refresh(getCurrentChapterIndex());
        }

        int cur = book.getChapterIndex();
        if (mDialogType != cur) {
            // A pending chapter survives only if the reader arrived at it; cur is zero-based,
            // mPendingChapter one-based.
            if ((mPendingChapter > -1) && (mPendingChapter != (cur + 1)))
                mPendingChapter = -1;

            mDialogType = cur;
            setCurrentChapter(mDialogType);
        }

        // During TTS playback page changes go to bookmarkManager, otherwise to exitListener, so
        // only one tracker counts each page.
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
     * A stored highlight supplies its own color and note type and enables the rubber only for
     * notes. A fresh selection takes the saved defaults and enables the rubber when it overlaps
     * existing highlights at either end.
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
        // Set after show, so the window already exists when it is positioned within the content
        // size.
        windowReadHighlight.setParams(screenWidth, screenHeight);

        if (isDictPluginReady()) {
            String summary = getHighLightSummary();
            try {
                // The lowercase conversion is done defensively; if it throws, the original summary
                // is kept.
                summary = summary.toLowerCase();
            } catch (Throwable ignored) {
            }
            // Nothing to look up: drops the selection, and with it the menu just shown.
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

    private final void showTaggingView(String summary, Rect anchorRect) {
        final int MARGIN_SCREEN_X = getResources().getDimensionPixelSize(R.dimen.padding_margin_15);
        final int MARGIN_SCREEN_Y = getResources().getDimensionPixelSize(R.dimen.padding_margin_10);
        int RIGHT = DeviceInfor.DisplayWidth(getActivity());
        // Popup width leaves four horizontal margins; for example a 1080 px display with a 45 px
        // margin gives 900 px.
        int rootWidth = RIGHT - 4 * MARGIN_SCREEN_X;
        TaggingViewExtended taggingViewExtended = new TaggingViewExtended(getActivity(), summary, rootWidth, MARGIN_SCREEN_X, MARGIN_SCREEN_Y);
        taggingViewExtended.setOnSaveListener(new NoteSaveListener(this));
        taggingViewExtended.setPositioner(new TaggingPopupPositioner(this, taggingViewExtended, rootWidth, MARGIN_SCREEN_X, MARGIN_SCREEN_Y, anchorRect));
        if (this != null && getActivity().getWindow() != null)
            getActivity().addContentView(taggingViewExtended, new LinearLayout.LayoutParams(rootWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        taggingViewExtended.setVisibility(View.INVISIBLE);
        taggingViewExtended.startLayout();
    }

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

        // Centers the popup horizontally on the anchor and places it 5 px above it. It is then
        // clamped into the screen, and the triangle is shifted so it still points at the anchor
        // center.
        int x = (anchorRect.left + (anchorRect.right - anchorRect.left) / 2) - RECEIVE_WIDTH / 2;
        int y = anchorRect.top - RECEIVE_HEIGHT - 5;
        int MARGIN_TRIANGLE_X = rootTaggingLayout.getTriangleWidth();

        if (x < 0) {
            x = MARGIN_SCREEN_X;
        } else if (x + RECEIVE_WIDTH > screenWidth) {
            x = screenWidth - RECEIVE_WIDTH - MARGIN_SCREEN_X;
        }

        int receiveCenter = anchorRect.left + (anchorRect.right - anchorRect.left) / 2;
        // Fraction of the popup width at which the anchor center falls; the window uses it as the
        // horizontal pivot.
        float innerPara = (receiveCenter - x) * 1.0f / RECEIVE_WIDTH;
        int triangleOffset = receiveCenter - (MARGIN_TRIANGLE_X / 2 + x);

        rootTaggingLayout.setTriangle(triangleOffset, true);

        // Not enough room above: use the larger of the spaces above and below (less 5 px) and cut
        // the height to fit. The content scrolls inside the ScrollView.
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

    final void clearHighLight() {
        bookHighLight = null;
        dismissHighLight(true);
    }

    /**
     * reserve=true also schedules a page redraw; callers pass false when they handle the view
     * themselves.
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

    final void copyHighLightText() {
        String summary = getHighLightSummary();
        // When the language option is set, text is converted with convertStrFanJian mode 1 before
        // copying.
        if (ConfigMgr.getInstance().getReadConfig().mLanguage) {
            summary = core.convertStrFanJian(summary, 1);
        }
        if (Util.setClipTxt(summary)) {
            APP.showToast(getResources().getString(R.string.content_copy));
        }
        clearHighLight();

        EventTracker.logClickInFragment(this, summary, "a_copy", "复制");
    }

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
     * A saved highlight supplies its stored summary. Otherwise the engine's selection is read with
     * second argument 0, then 1 if that is empty.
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

    final int getHighLightNotesType() {
        int noteType = 0;
        if (bookHighLight != null) {
            noteType = bookHighLight.notesType;
        } else {
            // Same fallback as getHighLightSummary: empty content from mode 0 gives note type 1.
            noteType = TextUtils.isEmpty(layoutCore.getHighlightContent(-1, 0)) ? 1 : 0;
        }
        return noteType;
    }

    /**
     * Makes sure a stored note exists before opening the annotation editor. A fresh selection
     * becomes a new note range of type 2, and a plain highlight is converted. An existing note
     * reuses its id.
     */
    final void addHighLightNote() {
        long noteId;
        if (bookHighLight == null) {
            int color = SPHelper.getInstance().getInt("HighlightColor", -36352);
            highLightId = book.addNoteRange(null, color, 2);
            noteId = highLightId;
        } else if (!bookHighLight.isNote()) {
            highLightId = book.addHighLightRecord(bookHighLight);
            noteId = highLightId;
        } else {
            noteId = bookHighLight.id;
        }
        TaskMgr.getInstance().addFeatureTask(16);
        bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(noteId);
        // Only a failed insert (id <= 0) with no record found is treated as "already exists". If
        // highLightId is positive but the query returns null, bookHighLight is dereferenced below.
        if (bookHighLight == null && highLightId <= 0) {
            APP.showToast(R.string.add_bookNote_isExist);
            dismissHighLight(false);
            return;
        }
        String remark = bookHighLight.remark;
        String summary = bookHighLight.summary;
        if (ConfigMgr.getInstance().getReadConfig().mLanguage && !TextUtils.isEmpty(summary))
            summary = core.convertStrFanJian(summary, 1);
        PluginRely.jumpPublisherAnnotation(getBookIdText(), String.valueOf(noteId), remark, summary, !isNoteReadOnly, 8466, true);
        EventTracker.logClickInFragment(this, "", "a_annotate", "批注");
    }

    /**
     * Empty input is ignored. The note type becomes 3 for a URL and 2 for text. Idea position data
     * is filled only while chapterIndex is still 0, i.e. not yet set.
     */
    private void saveHighLightIdea(String urlOrIdea, boolean isUrl) {
        if (TextUtils.isEmpty(urlOrIdea)) return;
        if (bookHighLight == null) {
            bookHighLight = DBAdapter.getInstance().queryHighLightByKeyID(highLightId);
        }

        if (bookHighLight != null && bookHighLight.mIdea != null && bookHighLight.mIdea.chapterIndex == 0) {
            // The engine's paragraph chapter index is zero-based; ideas store it one-based.
            bookHighLight.mIdea.chapterIndex = layoutCore.getHighlightParagraphChapterIndex() + 1;
            bookHighLight.mIdea.paragraphId = layoutCore.getHighlightParagraphID();
            bookHighLight.mIdea.paragraphOffset = layoutCore.getHighlightParagraphSrcOff();
            bookHighLight.mIdea.highlightId = bookHighLight.id;
            final int noteType = isUrl ? 3 : 2;
            bookHighLight.mIdea.noteType = noteType;
            ideaManager.removeHighLight(bookHighLight);
        }
        if (bookHighLight != null) {
            bookHighLight.notesType = isUrl ? 3 : 2;
        }
        book.updateHighLightNote(bookHighLight, urlOrIdea);
        ideaManager.removeHighLight(bookHighLight);
        if (bookHighLight != null) {
            // Marks this note to be drawn emphasized on the next redraw.
            HighLighter.sNoteIdForStrong = bookHighLight.id;
        }
        clearHighLight();
        scheduleRefresh();
        mControl.dissmiss(900000002);
    }

    /**
     * Builds an unsaved BookHighLight only to share it; nothing is written to the database here.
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
        NoteShare.BookNoteShareHelper.shareBookNoteHighLight(bookId, book.getBookItem().mType, book
                .getBookItem().mName, book.getBookItem().mAuthor, bookHighLight,
                getEventPageUrl());
    }

    /**
     * Only for a fresh selection. Saves it with the user's default color and type, and a negative
     * id means the range already exists.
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

}
