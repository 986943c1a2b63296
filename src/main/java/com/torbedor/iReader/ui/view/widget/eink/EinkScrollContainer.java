/*
 * Adds e-ink paging to one scrolling child (RecyclerView, ScrollView, AccordantListView or
 * CustomWebView) by overlaying a draggable scroll bar and a bottom menu strip. The child is
 * wrapped in a type-specific helper when it is added or when inflation finishes, while the scroll
 * bar and bottom manager are created by initStyle, either from XML attributes or by an explicit
 * call. attachScrollBar acts only once both the helper and the scroll bar exist, so these two
 * steps may run in either order. Touches go to the scroll bar first, and the bottom buttons are
 * refreshed on each layout pass and through callbacks from some helpers.
 */
package com.torbedor.iReader.ui.view.widget.eink;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.read.Search.AccordantListView;
import com.torbedor.iReader.tools.EinkUtil;
import com.torbedor.iReader.tools.ResourceUtils;
import com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner.AbstractViewHelper;
import com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner.AccordantListViewHelper;
import com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner.CustomWebViewHelper;
import com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner.EinkScrollBar;
import com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner.EinkScrollBottomManager;
import com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner.RecyclerViewHelper;
import com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner.ScrollViewHelper;

/**
 * 为不支持墨水屏翻页的控件添加墨水屏翻页功能。
 * <p>EinkScrollContainer为控件添加一个可拖动的滚动条，同时在控件底部显示菜单控制区（墨水屏手机专用）。
 * 目前支持RecyclerView、ScrollView、AccordantListView以及自定义的View：CustomWebView
 */
public class EinkScrollContainer extends FrameLayout {

    /**
     * When true, dispatchTouchEvent skips the scroll bar and the move-swallowing below, so
     * children receive every event unchanged; it is set by requestDisallowEinkScrollTouchEvent.
     */
    private boolean disallowEinkScroll = false;
    
    EinkScrollBar				scrollBar;	        // 滚动条（墨水屏专用）
    EinkScrollBottomManager		bottomManager;		// 底部控制区管理器（墨水屏专用）
    /**
     * Stays null while no supported child has been seen, and then attachScrollBar never adds the
     * bar.
     */
    private AbstractViewHelper<?> viewHelper;		// 辅助类
    
    /**
     * getMenuStyle returns MENU_STYLE_INVALID before initStyle has run; the other values are
     * passed to EinkScrollBottomManager, and the XML attribute defaults to MENU_STYLE_LEFT.
     */
    public static final int		MENU_STYLE_INVALID                = 0;
    public static final int		MENU_STYLE_LEFT                   = 1;
    public static final int		MENU_STYLE_FULL                   = 2;
    public static final int		MENU_STYLE_FULL_WITH_ITEM_SPACE   = 3;
    public static final int		MENU_STYLE_TIPS                   = 4;

    /**
     * 在代码中直接new的构造函数。
     */
    public EinkScrollContainer(@NonNull Context context) {
        super(context);
        // With null attrs only the layout params are normalized, so a container created in code
        // has no bar or bottom area until initStyle is called.
        applyAttributes(context, null);
    }

    /**
     * 在布局中使用的构造函数。
     */
    public EinkScrollContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public EinkScrollContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * 在SDK21以下的环境中，这个构造函数不会被调用。
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP /*SDK21*/)
    public EinkScrollContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    // 以下几个生命周期方法为创建辅助类提供机会。
    
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
    	// Every added child passes through here, but only the first supported child creates a
    	// helper; later calls, including adding the scroll bar itself, return at once.
    	createViewHelper(child);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        
    	// A null argument makes createViewHelper inspect child 0 as a fallback; if addView already
    	// built a helper during inflation, it returns immediately.
    	createViewHelper(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // bottomManager is null until initStyle runs, so layout before that point skips the button
        // update.
        if (bottomManager != null) {
            // 更新底部控制区域的按钮状态放在onLayout中。
            bottomManager.onLayoutChanged(scrollBar);
        }
    }

    /**
     * 截获Touch事件，优先交给滚动条处理，使得子控件不影响滚动条的点击拖动。
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (disallowEinkScroll) {
            return super.dispatchTouchEvent(ev);
        }
        // 先由滚动条处理事件。
        boolean consumed = scrollBar != null && scrollBar.handleTouchEvent(ev);

        if (consumed) {
            // 滚动条消耗了事件，在子view中触发一个取消事件。
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            
            // 返回true表示事件已被消耗。
            return true;
        }

        // Moves the bar did not take are swallowed, so children never scroll by dragging; paging
        // goes through the bar and bottom menu, while taps (down and up) still reach the children.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 拖动事件不再分派给子控件。
            return true;
        }

        return super.dispatchTouchEvent(ev);
    }

    public void requestDisallowEinkScrollTouchEvent(boolean disallowEinkScroll) {
        this.disallowEinkScroll = disallowEinkScroll;
    }

    private void applyAttributes(Context context, @Nullable AttributeSet attrs) {
        // If no params exist yet, a MATCH_PARENT default is used; for example, width WRAP_CONTENT
        // with height 200 px becomes MATCH_PARENT by 200 px.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (params.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            // 滚动容器的外尺寸只跟撑满父容器有关，wrap_content无意义。
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        setLayoutParams(params);

        if (attrs != null) {
            // Indexes 1, 2 and 0 are read as menu style (default MENU_STYLE_LEFT), back-home flag
            // (default true) and bar side (default true); if none of them is set in XML, initStyle
            // is not called and must be called in code.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.G);
            if (typedArray.getIndexCount() > 0) {
                int menuStyle = typedArray.getInt(1, EinkScrollContainer.MENU_STYLE_LEFT);
                boolean has_back_home = typedArray.getBoolean(2, true);
                boolean left = typedArray.getBoolean(0, true);
                initStyle(menuStyle, has_back_home, left);
            }
            typedArray.recycle();
        }
    }
    
    /**
     * 创建EinkScrollContainer。
     * 如果在代码中直接new，构造函数中不会初始化管理器，需要在此方法中显式初始化。
     * 该方法多次调用只会生效一次。
     */
    public void initStyle(int menuStyle) {
        // Both flags default to true through the overload chain.
        initStyle(menuStyle, true);
    }

    /**
     * 创建EinkScrollContainer。
     * 如果在代码中直接new，构造函数中不会初始化管理器，需要在此方法中显式初始化。
     * 该方法多次调用只会生效一次。
     */
    public void initStyle(int menuStyle, boolean left) {
        initStyle(menuStyle, true, left);
    }

    /**
     * 创建EinkScrollContainer。
     * 如果在代码中直接new，构造函数中不会初始化管理器，需要在此方法中显式初始化。
     * 该方法多次调用只会生效一次。
     */
    public void initStyle(int menuStyle, boolean has_back_home, boolean left) {
        // The scroll bar doubles as the "already initialized" flag, so later calls with a
        // different style are ignored.
        if (scrollBar != null) {
            // 防止多次调用时的逻辑错误。
            return;
        }
        bottomManager = new EinkScrollBottomManager(getContext(), menuStyle, has_back_home);
        
        scrollBar = new EinkScrollBar(getContext(), left);

        // This is a no-op if no helper exists yet; createViewHelper retries the attach once a
        // supported child appears.
        attachScrollBar();
    }

    /**
     * 设置滚动条的上下边距。
     */
    public void setMarginVer(int top, int bottom) {
        // Before initStyle the margins are silently dropped.
        if (scrollBar != null) {
            scrollBar.setMarginVer(top, bottom);
        }
    }


    public void addItem(String title, Runnable onClick) {
        // Missing buttons are passed as null titles and null runnables, and styles default to 0.
        addItem(title, onClick, null, null);
    }

    /**
     * 添加底部控制条按钮。
     */
    public void addItem(String title, Runnable onClick, String title1, Runnable onClick1) {
        addItem(title, onClick, title1, onClick1, null, null);
    }

    /**
     * 添加底部控制条按钮。
     */
    public void addItem(String title, Runnable onClick, String title1, Runnable onClick1, String title2, Runnable onClick2) {
        addItem(title, 0, onClick, title1, 0, onClick1, title2, 0, onClick2);
    }

    /**
     * 添加底部控制条按钮。
     */
    public void addItem(String title, int style, Runnable onClick) {
        addItem(title, style, onClick, null, 0, null);
    }

    /**
     * 添加底部控制条按钮。
     */
    public void addItem(String title, int style, Runnable onClick, String title1, int style1, Runnable onClick1) {
        addItem(title, style, onClick, title1, style1, onClick1, null, 0, null);
    }

    /**
     * 添加底部控制条按钮。
     */
    public void addItem(String title0, int style0, Runnable onClick0,
                        String title1, int style1, Runnable onClick1,
                        String title2, int style2, Runnable onClick2) {
        // Items added before initStyle are discarded, not queued.
        if (bottomManager != null) {
            // 需要先通过initStyle创建管理器。
            bottomManager.addItem(title0, style0, onClick0,
                    title1, style1, onClick1,
                    title2, style2, onClick2);
        }
    }

    // 以下getter方法在initStyle之前调用时返回null或0。

    public TextView getItemOne() {
        // These return the manager's own views, so changes made through them affect the displayed
        // buttons directly.
        return bottomManager != null ? bottomManager.mTvMenuOne : null;
    }

    public TextView getItemTwo() {
        return bottomManager != null ? bottomManager.mTvMenuTwo : null;
    }

    public TextView getItemThree() {
        return bottomManager != null ? bottomManager.mTvMenuThree : null;
    }

    public int getMenuStyle() {
        return bottomManager == null ? MENU_STYLE_INVALID : bottomManager.getMenuStyle();
    }

    /**
     * 首页样式：去掉分割线，同时修改底部控制区高度。
     */
    public void setHomePageStyle(boolean isHome) {
        if (bottomManager != null && bottomManager.mViewDivider != null) {
            bottomManager.mViewDivider.setVisibility(isHome ? View.GONE : View.VISIBLE);
        }
        
        // 设置底部边距。
        int margin_bottom = isHome ? PluginRely.getHomeBottomTabHeight() : ResourceUtils.getDimensionPixelSize2(R.dimen.dp_64);
        setBottomLayoutHeight(margin_bottom);
    }

    /***
     * 动态修改底部控制区高度。
     */
    public void setBottomLayoutHeight(int bottom) {
        // The scroll bar margin and page record are updated only when the manager reports that its
        // height actually changed.
        if (bottomManager != null && bottomManager.setBottomLayoutHeight(bottom)) {
            // 滚动条的底边距同步修改。
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollBar.getLayoutParams();
            if (layoutParams.bottomMargin != bottom) {
                // Keeping the bar's bottom margin equal to the control area height makes the bar
                // end where the control area starts.
                layoutParams.bottomMargin = bottom;
            }
            // 重置分页记录。
            viewHelper.invalidPageRecord();
        }
    }

    /***
     * 获取底部控制区域高度。<p>
     * 注意，大部分情况下应该使用{@link #getBottomLayoutRealHeight()}。
     */
    public int getBottomLayoutHeight() {
        return bottomManager == null ? 0 : bottomManager.getBottomLayoutHeight();
    }

    /**
     * 获取底部控制区域的实际高度。
     */
    public int getBottomLayoutRealHeight() {
        return bottomManager == null ? 0 : bottomManager.getBottomLayoutRealHeight();
    }

    /**
     * 获取底部控制区的Top位置。
     *
     * @return 相对于窗口上边缘的距离。
     */
    public int getBottomLayoutTopInWindow() {
        return bottomManager == null ? 0 : bottomManager.getBottomLayoutTopInWindow();
    }

    private void createViewHelper(View child) {
        // 辅助类只创建一次。
        if (viewHelper != null) {
            return;
        }

        // 通过传入的参数判断。
        View contentContainer = child;
        // A null child comes from onFinishInflate.
        if (contentContainer == null && getChildCount() > 0) {
            // 通过解析XML中的内容判断。
            contentContainer = getChildAt(0);
        }
        // The first matching type wins; RecyclerView and CustomWebView helpers also get a callback
        // that refreshes the bottom buttons when their content layout changes, while the other two
        // do not.
        if (contentContainer instanceof RecyclerView) {
            viewHelper = new RecyclerViewHelper((RecyclerView) contentContainer, createLayoutChangedRunnable());
        } else if (contentContainer instanceof ScrollView) {
            ScrollView scrollView = (ScrollView) contentContainer;
            viewHelper = new ScrollViewHelper(scrollView);
        } else if (contentContainer instanceof AccordantListView) {
            viewHelper = new AccordantListViewHelper((AccordantListView) contentContainer);
        } else if (contentContainer instanceof CustomWebView) {
            viewHelper = new CustomWebViewHelper((CustomWebView) contentContainer, createLayoutChangedRunnable());
        } else {
            // 不支持的内容不报错，正常显示，只是没有墨水屏优化。
            viewHelper = null;
            return;
        }
        
        // 尝试添加滚动条。
        attachScrollBar();
    }

    /**
     * 创建onLayoutChanged回调。
     */
    private Runnable createLayoutChangedRunnable() {
        // The runnable reads the fields when it runs, so it sees a bottomManager created after the
        // helper.
        return new Runnable() {
            @Override
            public void run() {
                EinkUtil.log("RunnableLayoutChanged");
                if (bottomManager != null) {
                    bottomManager.onLayoutChanged(scrollBar);
                }
            }
        };
    }

    /**
     * 实现墨水屏功能，向Container中添加ScrollBar。
     */
    private void attachScrollBar() {
        // This is called from both initStyle and createViewHelper; whichever runs second performs
        // the attach.
        if (viewHelper == null || scrollBar == null) {
            // 等待辅助工具准备好。
            return;
        }

        // A non-null parent means the bar was already added by an earlier call.
        if (scrollBar.getParent() != null) {
            // 已经添加到容器中。
            return;
        }
        
        // Both parts get the helper before the bottom layout is added, so they share the same view
        // of the content's scroll state.
        bottomManager.setViewHelper(viewHelper);
        scrollBar.setViewHelper(viewHelper);

        bottomManager.addBottomLayoutToParent(this);

        // 滚动条占满容器，底部留出控制区的高度。
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // For example, a 150 px control area gives the bar a 150 px bottom margin, so the bar
        // never overlaps the menu; added last, the bar draws above the content child.
        barParams.bottomMargin = bottomManager.getBottomLayoutHeight();
        // This goes through the overridden addView, where createViewHelper returns early because a
        // helper already exists.
        addView(scrollBar, barParams);
    }
}
