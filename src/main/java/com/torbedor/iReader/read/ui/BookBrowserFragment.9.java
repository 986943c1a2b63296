package com.torbedor.iReader.read.ui;
import android.database.ContentObserver;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.JNI.runtime.BookHighLight;
import com.torbedor.iReader.JNI.runtime.HighLighter;
import com.torbedor.iReader.JNI.runtime.LayoutCore;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.GlobalObserver;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.cloud3.vo.CRestoreRsp;
import com.torbedor.iReader.module.proxy.NetProxy;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Book.BaseBook;
import com.torbedor.iReader.read.Config.ConfigChanger;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.idea.IdeaManager;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.BaseFragment;
import com.torbedor.iReader.ui.model.PublicNoteInfo;
import com.torbedor.iReader.ui.presenter.ChapterFeePresenter;
import com.torbedor.iReader.ui.window.WindowReadNoteHighlight;
import download.DownloadPanel;
import notes.BookDownloadCallback;
import notes.ChargeCallback;
import app.notes2.NoteListDialog;
import app.notes2.PublicNoteDialog;
import app.readstats.ReadStatsTracker;
import com.torbedor.net.netHelper.NetHelper;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 书籍阅读页
 */
public class BookBrowserFragment extends BaseFragment<ChapterFeePresenter> implements JNIEventCallback, JNITokenLoader,
        GlobalObserver.EpubFontSwitchObserver {
    public static boolean isActive;

    public BaseBook book;

    /**
     * 书名
     */
    public String bookName = "";

    /**
     * 底层绘图视图
     */
    public BookViewContentRoot contentRoot;

    String bookFilePath;

    /**
     * 当前展示章节
     */
    private int chapterId = -1;
    boolean hasPendingOpen = false;
    boolean isLoading = false;
    boolean needsRefresh = false;

    /**
     * native 层引擎抽象
     */
    public LayoutCore layoutCore;

    private boolean isPaused = false;
    private boolean isExiting;
    /**
     *  Activity 子类实例
     */
    Activity_BookBrowser_TXT txtActivity;

    BookBrowserHelper browserHelper;

    DownloadPanel downloadPanel;

    /**
     *  屏幕手势监听
     */
    class GestureListener extends GestureDetector.SimpleOnGestureListener {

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

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (null == e1 || null == e2) {
                return false;
            }
            // Only records that a scroll happened; the page turn for it is decided on ACTION_UP in
            // the touch detector.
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
    private int touchDownX;

    /**
     *  阅读页触摸事件分发
     */
    class TouchDetector extends GestureDetector {

        public TouchDetector(OnGestureListener listener) {
            super(getActivity(), listener);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (null == event) {
                return false;
            }
            // Each new gesture records its start x and clears the scroll flag, which the ACTION_UP
            // branch below depends on.
            if (MotionEvent.ACTION_DOWN == event.getAction()){
                touchDownX = (int) event.getX();
                hasScrolled = false;
            }

            // Any touch clears a strongly highlighted note and schedules a redraw.
            if (HighLighter.sNoteIdForStrong >= 0)
                resetNoteHighlight(true);

            // While the download panel is showing, a touch only dismisses it and is consumed, so
            // the page does not react.
            if (downloadPanel != null && downloadPanel.isShowing()) {
                downloadPanel.dismiss();
                return true;
            }

            // The JNI action code is derived from the event once so every native call below sees
            // the same action.
            int jniAction = Util.getJNIMotionEventAction(event);
            int event1 = (int) event.getX();
            int event2 = (int) event.getY();
            // The second coordinate pair starts equal to the raw touch point and, on API 14 and
            // later, is shifted by the content root's translation, so native code receives both
            // raw and view-adjusted positions.
            int event3 = (int) event.getX();
            int event4 = (int) event.getY();
            // API 14 及以上加上内容视图的平移偏移
            if (Build.VERSION.SDK_INT >= 14) {
                event3 += getTranslation(contentRoot, true);
                event4 += getTranslation(contentRoot, false);
            }
            // Native code gets first refusal before gesture detection; if it consumes the event,
            // the detector never sees it and no scroll or page turn happens here.
            if (layoutCore.onTouchEventBeforeGST(event1, event2, event3, event4, jniAction)){
                return true;
            }
            boolean hasProcessed = false;
            // Errors thrown inside gesture detection are swallowed so one bad event cannot break
            // touch handling; the event then counts as unprocessed.
            try {
                hasProcessed = super.onTouchEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (hasProcessed) {
                return true;
            }

            layoutCore.onTouchEventAfterGST(event1, event2, event3, event4, jniAction);

            // A scroll that ends with the finger left of where it went down turns to the next
            // page, anywhere else to the previous one. For example, down at x=600 and up at x=200
            // calls onNextPage.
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
    private boolean hasScrolled;

    private void requestPercentNotes() {

        // Chapter indices from the layout core are shifted by one before use as note-count keys;
        // for example, core index 0 becomes 1.
        final int startIdx = layoutCore.getPageMinChapterIndex() + 1;
        final int endIdx = layoutCore.getPageMaxChapterIndex() + 1;
        final float startPercent = layoutCore.getPageMinPercentInChapter();
        final float maxPercent = layoutCore.getPageMaxPercentInChapter();
        // If the page spans more than one chapter, the range in the start chapter runs to its end,
        // 1.0.
        final float endPercent = endIdx == startIdx ? maxPercent : 1f;

        boolean needRequest = ConfigMgr.getInstance().getReadConfig().mEnableShowBottomInfobar || book.isFineBook();
        // 无笔记或不需要展示底栏笔记时，不请求笔记
        int backupCount = needRequest ? ideaManager.getPercentCount(startIdx, startPercent, endPercent) : 0;
        // Returns before the network check and progress dialog, so a page with no notes never
        // shows an error toast.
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
        for (Integer p : percentChapters) {
            sbPercents.append(p);
            sbPercents.append(",");
        }
        // Drops the trailing comma; for ids 3 and 5 the parameter becomes "3,5". An empty list
        // leaves it empty.
        if (sbPercents.length() > 0) {
            sbPercents.deleteCharAt(sbPercents.length() - 1);
        }

        String url = URL.URL_PERCENT_NOTE_LIST + "bookId=" + bookFilePath +
                "&chapterId=" + stChapId +
                "&percents=" + sbPercents +
                "&page=1";

        // Responses are never served from cache; the trailing names list the parameters that are
        // signed into the request.
        NetHelper.getInstance().get(url, new PublicNoteLoadCallback(this, sbPercents), NetProxy.CacheMode.NET_ONLY, "bookId", "chapterId", "percents", "page", "usr");
    }

    PublicNoteDialog noteDetailListener;
    private void showPublicNotes(PublicNoteInfo noteInfo, String percents) {
        // Null, missing items or an empty list show no dialog.
        if (noteInfo == null || noteInfo.items == null || noteInfo.items.size() == 0) {
            return;
        }
        PublicNoteClickListener handler = new PublicNoteClickListener(this);
        noteDetailListener = new PublicNoteDialog(getContext(), noteInfo, handler, book, bookFilePath, String.valueOf(chapterId), percents);
        noteDetailListener.setOnDismissListener(new FragmentDismissClearListener(this));
        noteDetailListener.show();
    }

    private void requestNoteLike(int noteId, boolean isLike) {
        if (PluginRely.isNetInvalid()) {
            APP.showToast(R.string.network_general_error);
            return;
        }

        NetHelper.getInstance().get(new StringBuilder().append(URL.URL_PUBLIC_NOTE_LIKE)
                .append(noteId).append("&type=").append(isLike ? 1 : 2).toString(), new EmptyJsonCallback(this), NetProxy.CacheMode.NET_ONLY, "usr", "id", "type");
    }

    /**
     * Returns true for an empty list.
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
     * Holds the fragment weakly so a late callback cannot keep a closed fragment alive; it does
     * nothing once the fragment or its layout core is gone.
     */
    private static class ConfigChangeListener implements IdeaManager.ChapterIdsCallback {
        private WeakReference<BookBrowserFragment> fragmentRef;
        public ConfigChangeListener(BookBrowserFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onChapterIdsLoaded(boolean isSueecss, ArrayList<Integer> ids) {
            if (null == fragmentRef || null == fragmentRef.get() || null == fragmentRef.get().layoutCore) {
                return;
            }

            // Config is reapplied and the page redrawn only when the loaded ids include the
            // chapter currently shown.
            if (ids.contains(fragmentRef.get().chapterId)) {
                fragmentRef.get().layoutCore.applyConfigChange();
                fragmentRef.get().scheduleRefresh();
            }
        }
    }

    private void showHighlights(String percents) {
        List<BookHighLight> highlights;
        // With no percents, only the notes for the strongly highlighted note id are listed.
        if (StringUtil.isEmpty(percents)){
            highlights = mPresenter.getHighLightNotes(HighLighter.sNoteIdForStrong);
        } else {
            highlights = mPresenter.getHighLights(percents);
        }
        if (highlights == null || highlights.size() == 0) {
            return;
        }
        // Attaches open-note ids from the restore response where one exists for a highlight's
        // unique key, leaving other highlights unchanged.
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
     * Closes the control windows of the given type, then every dialog and callback panel that
     * exists; goneAll is not read here.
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
     * Reaches WindowManager.LayoutParams.buttonBrightness by reflection and caches the field after
     * the first successful lookup.
     */
    static class ButtonBrightnessHelper {
        private static Field buttonBrightnessField;

        /**
         * Returns false if the class or field cannot be found; the lookup is retried on the next
         * call.
         */
        static boolean isSupported() {
            if (buttonBrightnessField != null)
                return true;
            try {
                Class<?> clazz = Class.forName("android.view.WindowManager$LayoutParams");
                buttonBrightnessField = clazz.getField("buttonBrightness");
                return true;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            return false;
        }

        static void setButtonBrightness(WindowManager.LayoutParams lp, float brightness) {
            // Does nothing unless isSupported has found the field first.
            if (buttonBrightnessField == null)
                return;
            try {
                buttonBrightnessField.setFloat(lp, brightness);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private ContentObserver contentObserver;
    CRestoreRsp restoreResponse;

    /**
     * 键盘监听
     */
    class KeyEventListener implements View.OnKeyListener {

        @java.lang.Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // While a control window is open, volume keys are left to the system instead of
            // turning pages.
            if (mControl.hasShowWindow()) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_VOLUME_UP:
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        return false;
                }
            }
            int keyCode1 = Util.getJNIKeyEventCode(event);
            int keyAction = Util.getJNIKeyEventAction(event);

            return layoutCore.onKey(keyCode1, keyAction);
        }
    }



    private void resetNoteHighlight(boolean toRefreshUI) {
        // -1 means no note is strongly highlighted; the touch detector checks for a value of 0 or
        // more.
        HighLighter.sNoteIdForStrong = -1L;
        HighLighter.sIsShowNoteNaviIcon = false;
        if (toRefreshUI){
            scheduleRefresh();
        }
    }

    BookDownloadCallback bookDownloadCallback;

    ChargeCallback chargeCallback;

    private void showNoteHighlightWindow(RectF rectF) {
        NoteHighlightClickListener handler = new NoteHighlightClickListener(this);
        WindowReadNoteHighlight highlight = new WindowReadNoteHighlight(getContext(), rectF, handler);
        mControl.show(900000014, highlight);
    }

    NoteListDialog ideaDetailListener;

    private final void clearPendingNotes() {

    }

    ReadStatsTracker bookmarkManager;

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

    IdeaManager ideaManager;

    public ConfigChanger configChanger;

    public boolean feeDone;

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
}
