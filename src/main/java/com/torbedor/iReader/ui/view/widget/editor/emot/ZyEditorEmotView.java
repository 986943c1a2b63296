/*
 * Stacks three full-size children in one FrameLayout: a loading/error panel, an empty placeholder
 * that holds the keyboard's space, and the emoticon panel. showKeyboard and showEmot switch which
 * one is visible. updateData reads the pack list for the current entrance and builds a page
 * adapter and a pack-strip adapter over that same list. The indicator links the two adapters, so a
 * page change selects its pack and a pack tap moves to its first page. A fetcher listener, kept in
 * a static soft reference until detach, rebuilds the panel when a network load ends. A touch-down
 * disables host gestures and a release restores them, and holding the delete button repeats
 * deletion.
 */
package com.torbedor.iReader.ui.view.widget.editor.emot;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.extension.view.MaterialProgressBar;
import com.torbedor.iReader.ui.view.widget.CirclePageIndicator;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorBEventUtil;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorHelper;
import com.torbedor.iReader.ui.view.widget.editor.ZyEditorView;
import com.torbedor.iReader.ui.view.widget.editor.ZyeditorFetcher;
import com.torbedor.iReader.ui.view.widget.editor.bean.EmotPackInfo;

import java.lang.ref.SoftReference;
import java.util.List;

public class ZyEditorEmotView extends FrameLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private Context context;

    // ui
    View loadingView;
    View errorLayout;
    View packShadow;
    MaterialProgressBar loadingProgress;
    CirclePageIndicator pageIndicator;
    RecyclerView packList;
    ZyEditorEmotPackAdapter packAdapter;
    ZyEditorEmotPageAdapter pageAdapter;
    private ViewPager emotPager;
    private View keyboardPlaceholderView;
    private View emotLayout;
    private View deleteButton;

    /**
     * Starts true so the first showKeyboard or showEmot builds the adapters; those two methods
     * clear it after calling updateData.
     */
    private boolean needsUpdate;    // 是否需要刷新数据
    /**
     * Defaults to 3 in initView and is read by getLstEmot and by pack-click reporting; a change
     * from setEntrance or initBEvent only affects the lists after the next updateData.
     */
    private int entrance;           // 入口类型
    private String bEventSource;
    private String bEventTarget;
    /**
     * Both listeners are created on first use and cached, so every adapter rebuild and the fetcher
     * registration share one instance.
     */
    private ZyEditorEmotPackAdapter.OnItemClickListener itemClickListener;
    private ZyeditorFetcher.HttpFinishListener httpFinishListener;
    /**
     * The shared list behind both adapters; null until updateData or showEmot first loads it.
     */
    List<EmotPackInfo> emotPacks;

    public ZyEditorEmotView(Context context) {
        super(context);
        initView(context);
    }

    public ZyEditorEmotView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ZyEditorEmotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public ZyEditorEmotView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * The children are added as loading, placeholder, emoticon panel, all matching the parent.
     * Only the placeholder starts visible, so a fresh view just reserves the keyboard's height.
     */
    private void initView(Context context) {
        this.context = context;
        needsUpdate = true;

        // set bg
        setBackgroundColor(getResources().getColor(R.color.color_fffcfcfc));

        // loading view inflate
        loadingView = LayoutInflater.from(this.context).inflate(R.layout.zyeditor_emot_error_layout, null);
        // Inflating with a null root leaves the root without layout params, so they are set here
        // by hand; the same holds for emotLayout below.
        loadingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorLayout = loadingView.findViewById(R.id.error_layout);
        loadingProgress = (MaterialProgressBar) loadingView.findViewById(R.id.loading_progress);

        // placeholder view to present space for keyboard
        keyboardPlaceholderView = new View(this.context);
        keyboardPlaceholderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // emot view inflate
        emotLayout = LayoutInflater.from(this.context).inflate(R.layout.zyeditor_emot_layout, null);
        emotLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emotPager = (ViewPager) emotLayout.findViewById(R.id.zyeditor_emot_viewpager);
        pageIndicator = (CirclePageIndicator) emotLayout.findViewById(R.id.zyeditor_emot_indicator);
        packList = (RecyclerView) emotLayout.findViewById(R.id.zyeditor_emot_pack_lst);
        LinearLayoutManager packlayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
        packList.setLayoutManager(packlayoutManager);
        deleteButton = emotLayout.findViewById(R.id.zyeditor_emot_del);
        packShadow = emotLayout.findViewById(R.id.zyeditor_pack_shadow);

        loadingView.setVisibility(View.GONE);
        addView(loadingView);
        keyboardPlaceholderView.setVisibility(View.VISIBLE);
        addView(keyboardPlaceholderView);
        emotLayout.setVisibility(View.GONE);
        addView(emotLayout);

        // The fetcher's listener field is static, so the view assigned last receives fetch
        // results; onDetachedFromWindow sets it back to null.
        ZyeditorFetcher.sHttListener = new SoftReference<>(getHttpFinishListener());
        errorLayout.setOnClickListener(this);
        pageIndicator.setOnPageChangeListener(this);
        deleteButton.setOnClickListener(this);
        entrance = 3;
    }

    public void updateData() {
        emotPacks = ZyEditorHelper.getLstEmot(entrance);
        // The two flags pick the page sizing: full-screen-landscape is also true in multi-window
        // mode, and the multi-window flag needs landscape as well.
        pageAdapter = new ZyEditorEmotPageAdapter(context, emotPacks, isFullScreenLandscape(), isInMultiWindow() && ZyEditorHelper.isLandscape());
        emotPager.setAdapter(pageAdapter);
        pageIndicator.setViewPager(emotPager);
        pageIndicator.setDisplaySubs(pageAdapter.getDisplaySubs());
        packAdapter = new ZyEditorEmotPackAdapter(context, emotPacks);
        packAdapter.setOnItemClickListener(getItemClickListener());
        packList.setAdapter(packAdapter);
        pageIndicator.setPadding(0, 0, 0, ZyEditorUiUtil.getPaddingIndicatorBottom());
        // Posted so it runs after layout, when packList and its first child have real widths. The
        // width of the first item times the pack count is taken as the strip's content width. For
        // example, 8 packs of 60 px give 480 px, which is more than a 400 px strip, so the shadow
        // shows; 5 packs give 300 px, so it hides.
        post(new Runnable() {
            @Override
            public void run() {
                int containerWidth = packList.getWidth();
                LinearLayoutManager layoutManager = (LinearLayoutManager) packList.getLayoutManager();
                // With no laid-out child there is no width to measure, and the shadow keeps its
                // current visibility.
                if (layoutManager.getChildCount() > 0) {
                    int elementWidth = layoutManager.getChildAt(0).getWidth();
                    int showPackShadow = elementWidth * emotPacks.size() > containerWidth ? View.VISIBLE : View.GONE;
                    packShadow.setVisibility(showPackShadow);
                }
            }
        });
    }

    public void setEntrance(int entrance) {
        this.entrance = entrance;
    }

    /**
     * Sets the event fields and the entrance in one call; as with setEntrance, the new entrance
     * only reaches the lists on the next updateData.
     */
    public void initBEvent(String bEventSource, String bEventTarget, int entrance) {
        this.bEventSource = bEventSource;
        this.bEventTarget = bEventTarget;
        this.entrance = entrance;
    }

    /**
     * 是否展示键盘
     *
     * @return 键盘是否展示
     */
    public boolean isKeyboardShown() {
        // The placeholder being visible is the only sign of keyboard mode used here; showEmot sets
        // it INVISIBLE.
        return keyboardPlaceholderView != null && keyboardPlaceholderView.getVisibility() == VISIBLE;
    }

    /**
     * 展示键盘
     */
    public void showKeyboard() {
        loadingView.setVisibility(INVISIBLE);
        emotLayout.setVisibility(INVISIBLE);
        keyboardPlaceholderView.setVisibility(VISIBLE);
        if (needsUpdate) {
            updateData();
            needsUpdate = false;
        }
    }

    /**
     * 展示表情列表，或 loading/error 视图
     */
    public void showEmot() {
        // Loads the list again whenever it is missing or empty, so packs that arrived after the
        // last attempt are picked up.
        if (emotPacks == null || emotPacks.size() == 0) {
            emotPacks = ZyEditorHelper.getLstEmot(entrance);
        }
        if (emotPacks.size() > 0) {
            if (loadingView.getVisibility() != GONE) {
                loadingProgress.stopProgressAnim();
                loadingView.setVisibility(GONE);
            }
            keyboardPlaceholderView.setVisibility(INVISIBLE);
            emotLayout.setVisibility(VISIBLE);
            // The panel is rebuilt if it is flagged, has never been built, or was built while the
            // list was empty.
            if (needsUpdate || pageAdapter == null || pageAdapter.getCount() == 0) {
                updateData();
                needsUpdate = false;
            }
        } else {
            keyboardPlaceholderView.setVisibility(INVISIBLE);
            emotLayout.setVisibility(INVISIBLE);
            loadingView.setVisibility(VISIBLE);
            // A fetch still in flight shows the spinner; otherwise an empty list means the last
            // fetch failed, so the tappable error panel shows and onClick retries.
            if (ZyeditorFetcher.sIsInNetRequest) {  // loading for net
                loadingProgress.setVisibility(VISIBLE);
                loadingProgress.startProgressAnim();
                errorLayout.setVisibility(INVISIBLE);
            } else {                            // net error
                loadingProgress.setVisibility(INVISIBLE);
                loadingProgress.stopProgressAnim();
                errorLayout.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        pageIndicator.onInterceptTouchEvent(event);  // indicator 事件拦截
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                PluginRely.enableGesture(false);            // 禁用手势
                if (isTouchInside(event, deleteButton)) {   // 如果点到了删除按钮，进入按钮持续点击模式
                    postDelayed(deleteRepeatRunnable, 500L);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_OUTSIDE:
                removeCallbacks(deleteRepeatRunnable);  // 取消持续删除表情
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        // Gestures come back before the event goes to children, so they return even if a child
        // consumes the release.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_OUTSIDE) {
            PluginRely.enableGesture(true);
        }
        boolean handled = super.dispatchTouchEvent(event);
        // A down that nothing here takes brings no release to this view, so gestures come back now.
        if (!handled && action == MotionEvent.ACTION_DOWN) {
            PluginRely.enableGesture(true);
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                PluginRely.enableGesture(true);
                break;
            case MotionEvent.ACTION_UP:
                PluginRely.enableGesture(true);
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        ZyeditorFetcher.sHttListener = null;
        super.onDetachedFromWindow();
    }

    /**
     * A pack tap jumps the indicator to the first page of that pack, using getItemIndexOfSub, and
     * then reports the tap.
     */
    private ZyEditorEmotPackAdapter.OnItemClickListener getItemClickListener() {
        if (itemClickListener == null) {
            itemClickListener = new ZyEditorEmotPackAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    pageIndicator.setCurrentItem(pageAdapter.getItemIndexOfSub(position));
                    notifyEmotPackClick(position);
                }
            };
        }
        return itemClickListener;
    }

    /**
     * On success the adapters are rebuilt even when the emoticon panel is hidden. Only when the
     * loading panel is showing does the result change what is visible: success goes through
     * showEmot, and failure swaps the spinner for the error panel.
     */
    private ZyeditorFetcher.HttpFinishListener getHttpFinishListener() {
        if (httpFinishListener == null) {
            httpFinishListener = new ZyeditorFetcher.HttpFinishListener() {
                @Override
                public void update(boolean success) {
                    if (success) {
                        updateData();
                    }
                    if (loadingView.getVisibility() == VISIBLE) {
                        if (success) {
                            showEmot();
                        } else {
                            loadingProgress.stopProgressAnim();
                            loadingProgress.setVisibility(INVISIBLE);
                            errorLayout.setVisibility(VISIBLE);
                        }
                    }
                }

                @Override
                public void updateAfterFee(int position) {              // 付费
                    if (packAdapter != null) packAdapter.updateItemAfterFee(position);
                    if (pageAdapter != null) pageAdapter.updateItemAsset();
                }

                @Override
                public void updateAsset(List<EmotPackInfo> lst) {       // 更新资源
                    if (packAdapter != null) packAdapter.updateItemAsset(lst);
                    if (pageAdapter != null) pageAdapter.updateItemAsset();
                }
            };
        }
        return httpFinishListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.error_layout:
                if (Util.inQuickClick()) return;
                // update ui
                loadingProgress.setVisibility(VISIBLE);
                loadingProgress.startProgressAnim();
                errorLayout.setVisibility(INVISIBLE);
                // reload
                ZyeditorFetcher.initEmot();
                break;
            case R.id.zyeditor_emot_del:
                deleteEmot();
        }
    }

    /**
     * Does nothing when the view is not inside a ZyEditorView.
     */
    final void deleteEmot() {
        ZyEditorView editorView = findEditorView();
        if (editorView != null) {
            editorView.delEmot();
        }
    }

    private boolean isInMultiWindow() {
        ZyEditorView editorView = findEditorView();
        return editorView != null && editorView.isInMultiWindowMode();
    }

    /**
     * True in multi-window mode; otherwise true only when the editor is in full-screen mode and
     * the device is landscape.
     */
    private boolean isFullScreenLandscape() {
        boolean result = isInMultiWindow();
        if (!result) {
            ZyEditorView editorView = findEditorView();
            if (editorView != null) {
                result = editorView.isModeFullScreen() && ZyEditorHelper.isLandscape();
            }
        }
        return result;
    }

    /**
     * Walks up the parent chain to the nearest ZyEditorView; returns null when the view is
     * detached or has no such ancestor.
     */
    private ZyEditorView findEditorView() {
        if (getParent() == null) {
            return null;
        }
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof ZyEditorView) {
                return (ZyEditorView) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    /**
     * Compares the event's raw coordinates with the view's position in its window. The comparisons
     * are strict, so the edges count as outside: for a view at x 100 with width 50, raw x 100 and
     * 150 miss and 101 to 149 hit.
     */
    private boolean isTouchInside(MotionEvent event, View view) {
        if (event == null) return false;
        int viewW = view.getWidth();
        int viewH = view.getHeight();
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int viewX = location[0];
        int x2 = viewX + viewW;
        int viewY = location[1];
        int y2 = viewY + viewH;
        return event.getRawX() > viewX && event.getRawX() < x2 && event.getRawY() > viewY && event.getRawY() < y2;
    }

    /**
     * Deletes and then schedules itself again every 100 ms, starting after the 500 ms hold, until
     * onInterceptTouchEvent removes it on release.
     */
    final Runnable deleteRepeatRunnable = new Runnable() {
        @Override
        public void run() {
            deleteEmot();
            postDelayed(deleteRepeatRunnable, 100L);
        }
    };

    // pagerIndicator相关 ////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Maps the page to its pack and acts only when setSelectedItem returns true. It then reports
     * the pack and scrolls the strip. Because the comparisons include the first and last visible
     * positions, packs at the strip's edges are scrolled to as well.
     */
    @Override
    public void onPageSelected(int position) {
        int packIndex = pageAdapter.getPackIndex(position);
        if (packAdapter.setSelectedItem(packIndex)) {
            notifyEmotPackClick(packIndex);
            // 确保选中项可见
            LinearLayoutManager layoutManager = (LinearLayoutManager) packList.getLayoutManager();
            if (packIndex <= layoutManager.findFirstVisibleItemPosition() ||
                    packIndex >= layoutManager.findLastVisibleItemPosition()) {
                packList.scrollToPosition(packIndex);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Drops a position beyond the adapter's list and does nothing when there is no enclosing
     * editor. Otherwise it reports the entrance, the editor's in-book flag and the pack.
     */
    private void notifyEmotPackClick(int position) {
        if (packAdapter == null || packAdapter.getDataSource() == null || packAdapter.getDataSource().size() <= position) {
            return;
        }
        ZyEditorView editorView = findEditorView();
        if (editorView == null) {
            return;
        }
        EmotPackInfo packInfo = packAdapter.getDataSource().get(position);
        ZyEditorBEventUtil.clickEmotPack(entrance, editorView.isIdeaInBook(), packInfo);
    }
}
