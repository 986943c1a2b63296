/*
 * Draws a horizontal strip of text tabs that follows a ViewPager, or a plain string array, and
 * lets the user drag, fling and tap it. Each Tab keeps its own absolute left position in view
 * pixels, and scrolling works by adding scrollDelta to every tab's left through offsetTabs, not by
 * translating the canvas. Pager scroll callbacks, touch moves and scroller frames all set
 * scrollDelta and then call refresh, which clamps and applies it and rebuilds the rounded
 * indicator rectangle under the selected tab. Tabs must be built by setViewPager or setTabs before
 * any drawing, touch or scroll path runs, because those paths index the tab list directly.
 * onLayout then computes the text baseline and the first indicator rectangle.
 */
package com.torbedor.iReader.ui.view.widget.linkageView.slidingBar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.OverScroller;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.widget.slidingBar.TabIndicationInterpolator;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;

/**
 * Tab text is drawn centred on each tab's midpoint. The bottom border and the indicator are drawn
 * after the text, so they paint over it where they overlap.
 */
public class SlidingTabStrip extends View {

    private static final String TAG = "SlidingTabStrip";

    private static final int DEFAULT_SCROLL_OFFSET_DP = 24;
    private static final int DEFAULT_TAB_PADDING_DP = 20;
    private static final int DEFAULT_TAB_PADDING_SMALL_DP = 12;
    private static final byte DEFAULT_ALPHA = 38;
    /**
     * Not final: every constructor call overwrites it from the colour resource. It is then used as
     * the fallback for the indicator colour.
     */
    private static       int DEFAULT_SELECTED_COLOR;
    private static final int DEFAULT_GRAVITY_FLAG = 1;
    private static final int DEFAULT_MODE_FLAG = 2;
    private static final int DEFAULT_TEXT_SIZE_DP = 14;
    private static final int DEFAULT_BORDER_FLAG = 1;
    private static final float DEFAULT_DIVIDER_FACTOR = 0.5f;
    /**
     * Evaluated once when the class loads, from the application context. It is the gap, in pixels,
     * between the text block and the indicator that updateIndicatorBetween uses.
     */
    private static final int INDICATOR_OFFSET_PX = Util.dipToPixel(
            PluginRely.getAppContext(), 4);

    /**
     * Index into tabs. It is written by the pager listener, setTabs and setCurrentTab, and must
     * lie in [0, tabCount) whenever tabs is read with it.
     */
    private int selectedIndex = 0;
    /**
     * Shared by every Tab: it is measured on the first getHeight call and reused after that.
     */
    private int cachedTextHeight = 0;
    private int indicationType = DEFAULT_BORDER_FLAG;
    private RectF indicatorRect = new RectF();
    /**
     * Position of the last ACTION_DOWN. It is both the double-click distance reference and the
     * origin for the drag slop test.
     */
    private Point lastTouchPoint = new Point();
    private int clickCount = 0;
    private long firstClickTime = 0;
    private long secondClickTime = 0;
    /**
     * Two downs count as a double click only if the second comes within this many milliseconds of
     * the first.
     */
    private final int DOUBLE_CLICK_INTERVAL_MS = 500;
    private boolean doubleClickDetected = false;

    /**
     * Text baseline y, set in onLayout and shared by every tab in onDraw.
     */
    private int textBaseline;
    private DelegateTabClickListener tabClickListener;
    private int tabCount;
    private Tab selectedTab;
    private ArrayList<Tab> tabs;
    /**
     * Holds the same Tab objects as tabs. offsetTabs and updateVisibleTabs refill it, and onDraw
     * iterates it.
     */
    private ArrayList<Tab> visibleTabs;
    public ViewPager.OnPageChangeListener mDelegatePageListener;

    private boolean expandTabs;
    private int tabBackgroundRes;
    private int scrollOffset;
    private int tabPaddingLeftRight;
    private int tabTextSize;
    /**
     * Fraction from 0 to 1 of the way from the selected tab toward the next one. The pager
     * listener and the setCurrentTab animator both write it.
     */
    float positionOffset;
    private float dividerFactor;
    private int bottomBorderHeight;
    private int dividerColor;
    private int indicatorHeight;
    private int defaultColor;
    private int bottomBorderColor;
    private int selectedColor;
    private int indicatorColor;
    private TabIndicationInterpolator tabIndicationInterpolator;
    private float indicatorRadius;
    /**
     * common paint setup
     */
    private final Paint bottomBorderPaint;
    private final Paint dividerPaint;
    private final Paint indicatorPaint;
    private final Paint textPaint;
    /**
     * Horizontal shift in pixels for the next offsetTabs call. Because tab lefts are absolute, it
     * must hold a per-step delta, not a total scroll.
     */
    private int scrollDelta;
    private Paint.FontMetricsInt fontMetrics;
    private OverScroller scroller;
    private ViewPager viewPager;
    private VelocityTracker velocityTracker;
    /**
     * Set on the first drag move of a gesture and cleared on up or cancel, so the
     * horizontal-versus-vertical choice is made once per gesture.
     */
    private boolean directionLocked;
    private boolean horizontalDrag;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    private boolean dragging;
    private int lastTouchX;
    private int lastTouchY;
    /**
     * Records the fling direction, because fling always runs the scroller over positive values and
     * computeScroll uses this flag to restore the sign.
     */
    private boolean flingingRight;
    private int lastFlingX;
    /**
     * True until the first onLayout, which builds the indicator once the measured height is known.
     */
    private boolean needsInit;
    private boolean defaultTextNotBold;

    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);

        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);

        DEFAULT_SELECTED_COLOR = ContextCompat.getColor(getContext(), R.color.sliding_tab_strip_selected_color);
        final float density = getResources().getDisplayMetrics().density;
        // Attributes are read by index. Each dimension default is a dp value scaled by density, so
        // the 24 dp scroll offset becomes 48 px at density 2.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.I);

        expandTabs = a.getBoolean(10, true);
        tabBackgroundRes = a.getResourceId(11,
                R.drawable.background_tab);
        scrollOffset = a.getDimensionPixelOffset(8,
                (int) (DEFAULT_SCROLL_OFFSET_DP * density));
        tabPaddingLeftRight = a.getDimensionPixelOffset(12,
                (int) (DEFAULT_TAB_PADDING_DP * density));
        dividerFactor = a.getFloat(4, DEFAULT_DIVIDER_FACTOR);
        bottomBorderHeight = a.getDimensionPixelOffset(1,
                (int) (1f * density));
        indicatorHeight = a.getDimensionPixelOffset(6,
                (int) (2f * density));
        tabTextSize = a.getDimensionPixelOffset(19, -1);
        int textHintColor = ContextCompat.getColor(getContext(), R.color.common_divider);
        dividerColor = a.getColor(3, textHintColor);
        bottomBorderColor = a.getColor(0, textHintColor);
        indicatorColor = a.getColor(5, DEFAULT_SELECTED_COLOR);
        // Selected colour falls back to the indicator colour, which in turn falls back to
        // DEFAULT_SELECTED_COLOR.
        selectedColor = a.getColor(9, indicatorColor);
        defaultColor = a.getColor(2, 0xff6e6e6e);
        indicationType = a.getInt(7, indicationType);

        a.recycle();

        tabIndicationInterpolator = TabIndicationInterpolator.of(indicationType);

        indicatorRadius = getResources().getDimension(PluginRely.getDisplayWidth() > 480 ? R.dimen.sliding_tab_strip_rect_radius : R.dimen.px_1);
        // Replaces the padding read from attributes above, choosing 16 dp or 12 dp by whether the
        // display is wider than 480 px.
        tabPaddingLeftRight = getResources().getDimensionPixelSize(PluginRely.getDisplayWidth() > 480 ? R.dimen.dp_16 : R.dimen.dp_12);

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(1f * density);

        indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setTextAlign(Paint.Align.CENTER);

        textPaint = new TextPaint();
        // -1 is the default passed when reading the text-size attribute, so it means the attribute
        // is absent; the text size then falls back to 14 dp.
        if (tabTextSize == -1) {
            textPaint.setTextSize(Util.dipToPixel(DEFAULT_TEXT_SIZE_DP));
        } else {
            textPaint.setTextSize(tabTextSize);
        }
        textPaint.setColor(defaultColor);
        textPaint.setAntiAlias(true);
        textPaint.setFakeBoldText(true);
        // Font metrics are captured once, after the text size is set. onLayout uses them to centre
        // the baseline.
        fontMetrics = textPaint.getFontMetricsInt();
        textPaint.setTextAlign(Paint.Align.CENTER);

        scroller = new OverScroller(context);
        // A single tracker is kept for the view's life and cleared at the end of each gesture, not
        // recycled.
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        needsInit = true;
    }

    /**
     * @param viewPager Content viewpager to track for tab position updates.
     */
    public void setViewPager(ViewPager viewPager) {
        // A null pager is ignored and any previous pager stays bound.
        if (viewPager == null) return;

        this.viewPager = viewPager;
        // Takes over the pager's change listener. Other code receives the callbacks through
        // setDelegatePageListener.
        this.viewPager.setOnPageChangeListener(new InternalViewPagerListener());

        // selectedIndex must be set before populateTabs, which reads it to pick selectedTab;
        // updateVisibleTabs then marks that tab selected.
        selectedIndex = this.viewPager.getCurrentItem();

        populateTabs();
        updateVisibleTabs();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Centres the text in the view height, adjusted by the selected tab's paddings. With
        // height 48, zero padding, top -15 and bottom 4, it gives (48 + 11) / 2 = 29.
        textBaseline = selectedTab != null ? (getHeight() - selectedTab.paddingBottom + selectedTab.paddingTop -
                (fontMetrics.bottom + fontMetrics.top)) / 2 : 0;
        // The indicator is first built here because its top depends on getMeasuredHeight, which is
        // unknown before layout.
        if (needsInit) {
            needsInit = false;
            updateIndicatorRect();
        }
    }

    private void populateTabs() {

        PagerAdapter adapter = viewPager.getAdapter();

        // Without an adapter the method returns early, so earlier tabs and tabCount stay as they
        // were.
        if (adapter == null) return;
        tabCount = adapter.getCount();

        tabs = new ArrayList<Tab>();
        visibleTabs = new ArrayList<Tab>();
        if (tabCount > 0) {

            final int sw = getResources().getDisplayMetrics().widthPixels;
            // In expand mode the screen width is split equally. For 1080 px and 3 tabs each slot
            // is 360 px, a 60 px title gets 150 px padding on each side, and the lefts are 0, 360
            // and 720.
            final int eachTabWidth = sw / tabCount;
            for (int i = 0; i < tabCount; i++) {
                String title = "";
                if (!TextUtils.isEmpty(adapter.getPageTitle(i).toString())) {
                    title = adapter.getPageTitle(i).toString();
                }
                if (expandTabs) {
                    int leftRightPadding = (eachTabWidth - (int) textPaint
                            .measureText(title)) / 2;
                    Tab tab = new Tab(title, leftRightPadding, 0, leftRightPadding, 0);
                    tabs.add(tab);
                    tab.setLeft(i * eachTabWidth);
                } else {
                    tabs.add(new Tab(title, tabPaddingLeftRight, 0,
                            tabPaddingLeftRight, 0));
                    if (i == 0) {
                        tabs.get(i).setLeft(0);
                    } else {
                        // In non-expand mode tabs sit edge to edge: each left is the previous
                        // tab's left plus its measured width.
                        tabs.get(i).setLeft(tabs.get(i - 1).getLeft() + tabs.get(i - 1).getWidth());
                    }
                }
            }
            // Requires selectedIndex to be a valid index for the new list.
            selectedTab = tabs.get(selectedIndex);
        } else {
            // With zero pages both lists are emptied, and onDraw then draws nothing because
            // tabCount is 0.
            tabs.clear();
            visibleTabs.clear();
            invalidate();
        }
    }

    /**
     * Scroll tabs so that the selected tab moves towards the center.
     *
     * @param position page position
     * @param py offset of tabs. controlled by pagerTabStrip
     */
    public void scrollToTab(int position, int py) {
        // Ignores out-of-range positions and an empty strip.
        if (tabCount == 0 || position < 0 || position >= tabCount
                || selectedIndex < 0)
            return;
        final int screenWidth = PluginRely.getDisplayWidth();
        final int centerX = screenWidth / 2;
        Tab currTab = tabs.get(selectedIndex);

        // Used only when the selected tab is the last one; refresh then clamps it.
        scrollDelta = currTab.getLeft() + py;
        if (currTab != null) {
            int currTabCenterX = currTab.getLeft() + currTab.getWidth() / 2;
            int nextTabCenterX;
            if (selectedIndex + 1 < tabCount) {
                Tab nextTab = tabs.get(selectedIndex + 1);
                nextTabCenterX = nextTab.getLeft() + nextTab.getWidth() / 2;
                int fullDx = nextTabCenterX - currTabCenterX;
                float dx = fullDx * py * 1.f / ((currTab.getWidth() / 2 + nextTab.getWidth() / 2));
                // Moves the point between the current and next centres, interpolated by py, onto
                // the screen centre. With centres 500 and 700, widths 200 and 200, py 100 and
                // screen centre 540: dx = 200 * 100 / 200 = 100, so scrollDelta = -(100 + 500 -
                // 540) = -60.
                scrollDelta = -(int) (dx + currTabCenterX - centerX);
            }
            refresh();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabCount == 0) return;

        for (int i = 0; i < visibleTabs.size(); i++) {
            Tab tab = visibleTabs.get(i);
            String text = tab.content;
            // Selected text is drawn bold in the indicator colour. Other tabs use defaultColor and
            // are bold unless defaultTextNotBold is set.
            if (tab.isSelected) {
                textPaint.setFakeBoldText(true);
                textPaint.setColor(indicatorColor);
            } else {
                if (defaultTextNotBold) {
                    textPaint.setFakeBoldText(false);
                } else {
                    textPaint.setFakeBoldText(true);
                }
                textPaint.setColor(defaultColor);
            }
            // The paint is centre-aligned, so x is the tab's midpoint.
            canvas.drawText(text, tab.getLeft() + tab.getWidth() / 2,
                    textBaseline, textPaint);
        }

        // The bottom border spans the full canvas width, with its height taken from the bottom of
        // the measured height.
        canvas.drawRect(0, getMeasuredHeight()-bottomBorderHeight, canvas.getWidth(), getMeasuredHeight(),
                bottomBorderPaint);
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius,
                indicatorPaint);
    }

    /**
     * Changes only the indicator paint. The indicatorColor field, which colours the selected text,
     * keeps its value.
     */
    public void setSelectIndicator(int selectColor) {
        indicatorPaint.setColor(selectColor);
        invalidate();
    }

    private void refresh() {
        // Tabs move first, so the indicator is rebuilt from their new positions.
        offsetTabs();
        updateIndicatorRect();
        invalidate();
    }

    private void updateIndicatorRect() {
        if (selectedTab == null) return;
        // Only clamps the shared delta here; it does not move any tab.
        scrollDelta = clampScrollDelta(scrollDelta);
        final float indicatorHeight = this.indicatorHeight;
        // Insetting each side by width / 2.5 leaves the middle fifth of the tab. A 200 px tab at
        // left 100 gives an indicator from 180 to 220.
        final float left = selectedTab.getLeft()
                + (selectedTab.getWidth() / 2.5f);
        final float right = selectedTab.getRight()
                - (selectedTab.getWidth() / 2.5f);
        float offsetLeft = 0f;
        float offsetRight = 0f;
        // The indicator slides toward the next tab only while the pager reports a positive offset
        // and a next tab exists. The interpolator sets how far each edge has travelled.
        if (positionOffset > 0f && selectedIndex < tabCount - 1) {
            final Tab nextTab = tabs.get(selectedIndex + 1);
            offsetLeft = tabIndicationInterpolator
                    .getLeftEdge(positionOffset)
                    * ((nextTab.getLeft() + (nextTab.getWidth() / 2.5f)) - left);
            offsetRight = tabIndicationInterpolator
                    .getRightEdge(positionOffset)
                    * ((nextTab.getRight() - (nextTab.getWidth() / 2.5f)) - right);
        }
        // The indicator rests directly on top of the bottom border.
        final float top = getMeasuredHeight() - bottomBorderHeight - indicatorHeight;
        final float bottom = top + indicatorHeight;

        indicatorRect.set(left + offsetLeft, top, right + offsetRight, bottom);
    }

    private void offsetTabs() {

        // Clamping keeps the first tab from passing x 0 and the last tab from leaving the right
        // edge.
        scrollDelta = clampScrollDelta(scrollDelta);

        /**
         * offset tabs to their new positions
         */
        visibleTabs.clear();
        for (int i = 0; i < tabCount; i++) {
            Tab tab = tabs.get(i);
            // Adds to the current absolute left, so each call shifts the strip further by
            // scrollDelta.
            tab.setLeft(tab.getLeft() + scrollDelta);
            visibleTabs.add(tab);
        }
    }

    private void updateVisibleTabs() {
        scrollDelta = clampScrollDelta(scrollDelta);
        /**
         * mark the selected tab
         */
        if (visibleTabs != null) {
            visibleTabs.clear();
            for (int i = 0; i < tabCount; ++i) {
                Tab tab = tabs.get(i);
                // Exactly one tab, the one at selectedIndex, is flagged; every other tab is
                // cleared.
                tab.isSelected = (i == selectedIndex);
                visibleTabs.add(tab);
            }
        }
    }

    /**
     * Try to clamp the scroll distance. If success, clamp scrollDelta and
     * return.
     */
    private int clampScrollDelta(int scrollDelta) {
        // can't drag to upper edge than leftmost?
        if (scrollDelta > 0 && tabs.get(0).getLeft() + scrollDelta >= 0) {
            // A rightward delta is cut so the first tab stops exactly at x 0. With the first left
            // at -30 and delta 50, the result is 30.
            scrollDelta = 0 - tabs.get(0).getLeft();
        }
        // Expects at least one tab, because both checks read the first and last entries.
        if (scrollDelta < 0
                && tabs.get(tabCount - 1).getRight() + scrollDelta <= getWidth()) {
            // A leftward delta is cut so the last tab's right edge meets the view width. With
            // width 1000, last right 1040, first left -200 and delta -100, the result is min(-40,
            // 200) = -40. A strip narrower than the view, with left 0 and right 900, gives
            // min(100, 0) = 0.
            scrollDelta = Math.min(getWidth() - tabs.get(tabCount - 1).getRight(), 0 - tabs.get(0).getLeft());
        }
        return scrollDelta;
    }

    /**
     * Test whether can scroll tab horizontally by delta.
     */
    private boolean canScroll(float scrollDelta) {
        // When all tabs fit inside the view, no drag moves the strip.
        if (tabs.get(0).getLeft() >= 0
                && tabs.get(tabCount - 1).getRight() <= getWidth()) {
            return false;
            // the gesture is moving right
        } else if (scrollDelta > 0 && tabs.get(0).getLeft() >= 0) {
            // A rightward gesture is refused once the first tab already starts at or after x 0.
            return false;
        } else if (scrollDelta < 0
                && tabs.get(tabCount - 1).getRight() <= getWidth()) {
            // the gesture is moving left
            return false;
        }
        return true;
    }

    public void setDelegateTabClickListener(DelegateTabClickListener l) {
        tabClickListener = l;
    }

    public static interface DelegateTabClickListener {
        void onTabClick(int tabIndex);

        /**
         * Called on a second quick tap that lands outside every tab.
         */
        void onEmptyDoubleClick();
    }

    /**
     * Inner class, so width and height are measured with the strip's current textPaint.
     */
    public class Tab {
        public String content;
        public int paddingLeft;
        public int paddingRight;
        public int paddingTop;
        public int paddingBottom;
        public boolean isSelected;
        public int left;
        public int right;
        public int top;
        public int bottom;

        public Tab() {
        }

        public Tab(String content) {
            this(content, 0);
        }

        public Tab(String content, int padding) {
            this(content, padding, padding, padding, padding);
        }

        public Tab(String content, int paddingLeft, int paddingTop,
                   int paddingRight, int paddingBottom) {
            this.content = content;
            this.paddingLeft = paddingLeft;
            this.paddingRight = paddingRight;
            this.paddingTop = paddingTop;
            this.paddingBottom = paddingBottom;
        }

        public int getWidth() {
            // Measured again on every call, so a changed title changes the width at once.
            return paddingLeft
                    + (int) textPaint.measureText(content) + paddingRight;
        }

        public int getHeight() {
            if (cachedTextHeight == 0) {
                // Text height is bottom minus top of the font metrics.
                cachedTextHeight = (int) (textPaint.getFontMetrics().bottom - textPaint.getFontMetrics().top);
            }
            return paddingTop + cachedTextHeight + paddingBottom;
        }

        public int getLeft() {
            return left;
        }

        public int getRight() {
            // The right edge is derived from the width rather than stored.
            return left + getWidth();
        }

        public int getTop() {
            return top;
        }

        public int getBottom() {
            return bottom;
        }

        public void setLeft(int left) {
            this.left = left;
        }
    }

    public int getBottomBorderHeight() {
        return bottomBorderHeight;
    }

    public void setBottomBorderHeight(int bottomBorderHeight) {
        this.bottomBorderHeight = bottomBorderHeight;
    }

    public int getBottomBorderColor() {
        return bottomBorderColor;
    }

    /**
     * Updates the paint and invalidates, so the new colour shows on the next frame.
     */
    public void setBottomBorderColor(int bottomBorderColor) {
        this.bottomBorderColor = bottomBorderColor;
        bottomBorderPaint.setColor(bottomBorderColor);
        invalidate();
    }

    public int getDividerColor() {
        return dividerColor;
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    public float getDividerFactor() {
        return dividerFactor;
    }

    public void setDividerFactor(float dividerFactor) {
        this.dividerFactor = dividerFactor;
    }

    public int getIndicatorColor() {
        return indicatorColor;
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    public void setIndicatorHeight(int indicatorHeight) {
        // Takes effect only at the next indicator rebuild.
        this.indicatorHeight = indicatorHeight;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    public int getTabBackground() {
        return tabBackgroundRes;
    }

    public void setTabBackground(int tabBackground) {
        this.tabBackgroundRes = tabBackground;
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    public void setTabPaddingLeftRight(int tabPaddingLeftRight) {
        this.tabPaddingLeftRight = tabPaddingLeftRight;
    }

    public void enableExpand(boolean expandTabs) {
        // Read only by populateTabs and updateTitle, so it must be set before setViewPager to
        // change the layout.
        this.expandTabs = expandTabs;
    }

    public TabIndicationInterpolator getTabIndicationInterpolator() {
        return tabIndicationInterpolator;
    }

    public void setTabIndicationInterpolator(
            TabIndicationInterpolator tabIndicationInterpolator) {
        this.tabIndicationInterpolator = tabIndicationInterpolator;
    }

    public int getTabTextSize() {
        return tabTextSize;
    }

    public void setTabTextSize(int tabTextSize) {
        this.tabTextSize = tabTextSize;
    }

    /**
     * Forward the page change callbacks to the given listener.
     *
     * @param listener listener receiving the page change callbacks
     */
    public void setDelegatePageListener(ViewPager.OnPageChangeListener listener) {
        mDelegatePageListener = listener;
    }

    /*
     * onTouchEvent. Provide scroll and tab click functionalities.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event is recorded so the velocity is ready at ACTION_UP.
        velocityTracker.addMovement(ev);

        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        int action = ev.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:

                // double click check
                clickCount++;
                // The first down starts the timing window.
                if (1 == clickCount) {
                    firstClickTime = System.currentTimeMillis();
                } else if (2 == clickCount) {
                    secondClickTime = System.currentTimeMillis();
                    // The second down counts as a double click only within 500 ms and less than
                    // touchSlop from the previous down. Downs at 0 ms and 300 ms, 5 px apart with
                    // a 16 px slop, qualify. Otherwise the second down becomes a new first.
                    if (!(secondClickTime - firstClickTime <= DOUBLE_CLICK_INTERVAL_MS && Util
                            .calculateA2B(lastTouchPoint, new Point(x, y)) < touchSlop)) {
                        // clear previous action
                        firstClickTime = secondClickTime;
                        clickCount = 1;
                        doubleClickDetected = false;
                    } else {
                        doubleClickDetected = true;
                        clickCount = 0;
                        firstClickTime = 0;

                    }
                    secondClickTime = 0;
                }

                lastTouchPoint.set(x, y);
                dragging = false;
                lastTouchX = x;
                lastTouchY = y;

                // A down stops any running fling so the finger takes over.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }

                // Returning true for the down keeps this view receiving the rest of the gesture.
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = x - lastTouchX;
                int dy = y - lastTouchY;

                // Distance is measured from the down point, which does not change during moves, so
                // dragging starts once the finger has moved touchSlop from where it went down.
                if (Util
                        .calculateA2B(lastTouchPoint, new Point(x, y)) >= touchSlop) {
                    dragging = true;
                }

                if (dragging) {
                    if (!directionLocked) {
                        horizontalDrag = Math.abs(dx) > Math.abs(dy);

                        directionLocked = true;
                    }
                    if (horizontalDrag) {
                        // A horizontal drag asks the parent not to intercept the rest of the
                        // gesture.
                        getParent().requestDisallowInterceptTouchEvent(
                                horizontalDrag);
                    }

                    // lastTouchX updates only while dragging, so the first drag delta also
                    // includes the movement made inside the slop.
                    scrollDelta = dx;
                    lastTouchX = x;
                    lastTouchY = y;

                    // prevent over scrolling
                    if (canScroll(scrollDelta)) {
                        refresh();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP://飞滑
                // Velocity is in pixels per second, matching the fling velocity limits.
                velocityTracker.computeCurrentVelocity(1000);
                final int vX = (int) velocityTracker.getXVelocity();
                if (dragging && Math.abs(vX) > minFlingVelocity
                        && canScroll(scrollDelta)) {
                    fling(vX);
                } else if (!dragging && tabClickListener != null) {

                    // With no drag, lastTouchX still holds the down x, so the tap is tested where
                    // the finger went down.
                    int tabIndex = tabIndexAt(lastTouchX);

                    // A tap on a tab always reports the tab. The empty double click fires only
                    // when the tap is outside every tab.
                    if (tabIndex != -1) {
                        tabClickListener.onTabClick(tabIndex);
                    } else if (doubleClickDetected) {
                        tabClickListener.onEmptyDoubleClick();
                        doubleClickDetected = false;
                    }
                }
            // ACTION_UP has no break and falls through, so every gesture end clears the tracker
            // and the drag, lock and double-click flags.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // recycle
                velocityTracker.clear();

                dragging = false;
                directionLocked = false;
                doubleClickDetected = false;
                return true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // The scroller runs over positive x from 0. Each frame's change becomes a signed delta:
        // with flingingRight false and frames 0, 40, 70, the deltas are -40 and -30.
        if (scroller.computeScrollOffset()) {
            int currX = scroller.getCurrX();
            if (flingingRight) {
                scrollDelta = currX - lastFlingX;
            } else {
                scrollDelta = lastFlingX - currX;
            }
            lastFlingX = currX;

            // refresh invalidates, which schedules the next computeScroll until the scroller
            // finishes.
            refresh();
        }
    }

    private void fling(int velocityX) {
        // Resets the per-frame delta and the last scroller x so the first computeScroll frame
        // starts from 0.
        scrollDelta = 0;
        lastFlingX = 0;

        if (velocityX < 0) {
            // A leftward fling may run at most the last tab's right edge, minus the scroller's
            // current x.
            final int minX = tabs.get(tabCount - 1).getRight()
                    - scroller.getCurrX();
            flingingRight = false;
            if (velocityX < -maxFlingVelocity) {
                velocityX = maxFlingVelocity;
            } else {
                velocityX = -velocityX;
            }
            scroller.fling(0, 0, velocityX, 0, 0, minX, 0, 0);
        } else {
            flingingRight = true;

            if (velocityX > maxFlingVelocity) {
                velocityX = maxFlingVelocity;
            }

            // A rightward fling may run at most the distance that brings the first tab back to x
            // 0.
            int maxX = -tabs.get(0).getLeft();

            scroller.fling(0, 0, velocityX, 0, 0, maxX, 0, 0);
        }
        // Applies a zero delta and invalidates, which starts the computeScroll frames.
        refresh();
    }

    private int tabIndexAt(float x) {
        for (int i = 0; i < tabCount; i++) {
            // Edges are inclusive, so a point on a shared boundary goes to the lower index; -1
            // means the point is outside every tab.
            if (x >= tabs.get(i).getLeft() && x <= tabs.get(i).getRight())
                return i;
        }
        return -1;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setDefaultTextNotBold(boolean defaultTextNotBold) {
        this.defaultTextNotBold = defaultTextNotBold;
    }

    public void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }

    public void updateTitle() {
        if (viewPager == null) return;

        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;
        // tabCount follows the adapter again, even though the tab list is not rebuilt.
        tabCount = adapter.getCount();
        if (tabCount > 0) {
            for (int i = 0; i < tabCount; i++) {
                // Titles are replaced and tabs refitted as populateTabs lays them out: in expand
                // mode the padding centres the new title in the tab's equal share of the screen,
                // otherwise each tab after the first is placed at the right edge of the previous
                // one. This assumes the tab list already holds at least as many tabs as the adapter
                // reports.
                Tab tab = tabs.get(i);
                String title = "";
                if (!TextUtils.isEmpty(adapter.getPageTitle(i).toString())) {
                    title = adapter.getPageTitle(i).toString();
                }
                tab.content = title;
                if (expandTabs) {
                    tab.paddingLeft = tab.paddingRight = (getResources().getDisplayMetrics().widthPixels / tabCount
                            - (int) textPaint.measureText(title)) / 2;
                } else if (i > 0) {
                    tab.setLeft(tabs.get(i - 1).getLeft() + tabs.get(i - 1).getWidth());
                }
            }
        }
        // A new layout pass recomputes the baseline for the updated titles.
        requestLayout();
    }

    /**
     * Set tabs when there's no need to handle viewpager alone.
     *
     * @param data             Data array to use.
     * @param initSelectionIdx Initial selection index.
     */
    public void setTabs(String[] data, int initSelectionIdx) {
        // The index is stored before the empty check, so null or empty data keeps the old tabs but
        // still changes the selection.
        selectedIndex = initSelectionIdx;
        if (data == null || data.length <= 0) {
            return;
        }
        tabCount = data.length;
        tabs = new ArrayList<Tab>();
        visibleTabs = new ArrayList<Tab>();

        if (tabCount > 0) {

            for (int i = 0; i < tabCount; i++) {
                String title = "";
                if (!TextUtils.isEmpty(data[i])) {
                    title = data[i];
                }
                // These tabs always use fixed padding laid out edge to edge, whatever expandTabs
                // is set to.
                tabs.add(new Tab(title, tabPaddingLeftRight, 0,
                        tabPaddingLeftRight, 0));
                if (i == 0) {
                    tabs.get(i).setLeft(0);
                } else {
                    tabs.get(i).setLeft(tabs.get(i - 1).getLeft() + tabs.get(i - 1).getWidth());
                }
            }
            // initSelectionIdx must be a valid index into data.
            selectedTab = tabs.get(selectedIndex);

            updateVisibleTabs();
            requestLayout();
        } else {
            tabs.clear();
            visibleTabs.clear();
            invalidate();
        }
    }

    /**
     * Set selection index of SlidingTabStrip
     *
     * @param index Selection index.
     */
    public void setCurrentTab(final int index) {
        // Selecting the current tab does nothing and starts no animation.
        if (selectedIndex == index) {
            return;
        }
        final int originalIndex = selectedIndex;
        selectedIndex = index;
        updateVisibleTabs();
        selectedTab = tabs.get(index);
        // Over 250 ms, positionOffset goes from 0 to 1 and the indicator is redrawn between the
        // old and new tabs on each frame.
        ValueAnimator a = ValueAnimator.ofFloat(0.0f, 1.0f);
        a.setDuration(250);
        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                positionOffset = (Float) valueAnimator.getAnimatedValue();
                updateIndicator(originalIndex, index);
            }
        });
        a.start();
    }

    private void updateIndicator(int originalIndex, int index) {
        updateIndicatorBetween(originalIndex, index);
        invalidate();
    }

    private void updateIndicatorBetween(final int originalIndex, final int index) {

        scrollDelta = clampScrollDelta(scrollDelta);

        // Both indexes must be valid tab indexes.
        final Tab destTab = tabs.get(index);
        final Tab originalTab = tabs.get(originalIndex);
        final float indicatorHeight = this.indicatorHeight;
        final float left = originalTab.getLeft() + (originalTab.getWidth() / 2.5f);
        final float right = originalTab.getRight() - (originalTab.getWidth() / 2.5f);
        float offsetLeft = 0f;
        float offsetRight = 0f;
        if (positionOffset >= 0f) {
            // Moving right, the left edge follows the interpolator's left curve; moving left, the
            // curves are swapped, so each edge follows the opposite curve.
            if (originalIndex < index) {
                offsetLeft = tabIndicationInterpolator
                        .getLeftEdge(positionOffset)
                        * ((destTab.getLeft() + (destTab.getWidth() / 2.5f)) - left);
                offsetRight = tabIndicationInterpolator
                        .getRightEdge(positionOffset)
                        * ((destTab.getRight() - (destTab.getWidth() / 2.5f)) - right);
            } else {
                offsetLeft = tabIndicationInterpolator
                        .getRightEdge(positionOffset) * ((destTab.getLeft() + (destTab.getWidth() / 2.5f)) - left);
                offsetRight = tabIndicationInterpolator
                        .getLeftEdge(positionOffset)
                        * ((destTab.getRight() - (destTab.getWidth() / 2.5f)) - right);
            }
        }
        // Unlike updateIndicatorRect, the top sits INDICATOR_OFFSET_PX below the vertically
        // centred text. With height 48 and tab height 20 it is 14 + 20 + offset.
        final float top = (getMeasuredHeight() - selectedTab.getHeight()) / 2 + selectedTab.getHeight() + INDICATOR_OFFSET_PX;
        final float bottom = top + indicatorHeight;
        indicatorRect.set(left + offsetLeft, top, right + offsetRight, bottom);
    }

    private static int withAlpha(int rgb, byte alpha) {
        // Keeps the RGB channels of rgb and replaces only the alpha.
        return Color.argb(alpha, Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    /**
     * @see ViewPager.OnPageChangeListener
     */
    private class InternalViewPagerListener implements
            ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int state) {
            if (mDelegatePageListener != null) {
                // Every callback is forwarded after the strip has handled it.
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {// 设置当前的索引
            // Marks the new page's tab and redraws. The indicator itself follows onPageScrolled.
            selectedIndex = position;
            updateVisibleTabs();
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,// 设置滑动偏移
                                   int positionOffsetPixels) {
            final int tabCountSize = tabs.size();
            // Ignores callbacks before tabs exist or for positions outside the list.
            if (tabCountSize == 0
                    || position < 0 || position >= tabCountSize)
                return;
            // The pager reports the left page of the pair being scrolled, so the selected tab
            // changes as soon as a drag crosses a page.
            selectedIndex = position;
            selectedTab = tabs.get(selectedIndex);
            SlidingTabStrip.this.positionOffset = positionOffset;
            Tab currTab = tabs.get(position);

            Tab nextTab = null;

            if (selectedIndex + 1 < tabCount) {
                nextTab = tabs.get(selectedIndex + 1);
            }

            int py = 0;
            if (currTab != null && nextTab != null) {
                // py is the share of the half-width sum given by the offset. Widths 200 and 160 at
                // offset 0.5 give 90, and scrollToTab divides by the same sum to recover the
                // offset.
                py = (int) ((currTab.getWidth() / 2 + nextTab.getWidth() / 2) * positionOffset);
            }

            scrollToTab(position, py);
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }
    }
}
