package com.torbedor.iReader.ui.view.widget.slidingBar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.point.UIPointFrameLayout;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A horizontally scrolling tab strip linked to a ViewPager. It draws a rounded indicator
 * under the current tab and can show a red dot or a numbered red point next to a tab title.
 */
public class SlidingTabStrip extends HorizontalScrollView implements OnThemeChangedListener {

    private static final String TAG = "SlidingTabStrip";
    private ViewPager viewPager;
    public ViewPager.OnPageChangeListener mDelegatePageListener;
    private LinearLayout tabsContainer;
    private int tabCount;
    private DelegateTabClickListener tabClickDelegate;
    private int indicatorColor;
    private int indicatorHeight;

    /**
     * Width of the indicator line drawn under the current tab.
     */
    private int indicatorWidth;

    private int scrollOffset;
    private int tabPaddingLeftRight;
    private int bottomBorderColor;
    private int selectedColor;         //选中时的文字颜色
    private int defaultTabTextColor;    //非选中时的文字颜色
    private int tabTextColor;
    private int tabTextSize;

    private boolean tabsExpand;
    private int tabBackground;
    private int dividerColor;
    private float dividerFactor;
    private int bottomBorderHeight;

    private int currentPosition;
    private float positionOffset;
    private LinearLayout.LayoutParams wrapTabParams;
    private LinearLayout.LayoutParams expandTabParams;
    private TabIndicationInterpolator tabIndicationInterpolator;
    private static final int DEFAULT_SCROLL_OFFSET_DP = 24;
    private static final int DEFAULT_TAB_PADDING_DP = 15;
    private static final int DEFAULT_BOTTOM_PADDING_DP = 9;
    private int tabBottomPadding;
    private static final byte DEFAULT_ALPHA = (byte) 0x26;
    private static final int DEFAULT_BORDER_HEIGHT_DP = 2;

    private final Paint bottomBorderPaint;
    private static final int DEFAULT_INDICATOR_HEIGHT_DP = 8;

    private static final int DEFAULT_DIVIDER_WIDTH_DP = 1;
    private static final float DEFAULT_DIVIDER_FACTOR = 0.5f;
    private final Paint dividerPaint;
    private final Paint indicatorPaint;
    private static final int DEFAULT_TAB_TEXT_SIZE = PluginRely.getDimen(R.dimen.sp_16);
    private float indicatorRadius;
    private int interpolatorType;
    private boolean showTabDrawables;
    private List<Integer> numInRedPointTabs = new ArrayList<Integer>();

    private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private RectF indicatorRect = new RectF();
    private int badgeTopMargin;
    private int badgeLeftMargin;
    private int dotSize;
    private int dotLeftMargin;
    private int dotTopMargin;
    private Drawable dotDrawable;

    /**
     * Instantiates a new Sliding tab strip.
     *
     * @param context the context
     */
    public SlidingTabStrip(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new Sliding tab strip.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public SlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        // Lets the tab container stretch to the full strip width when the tabs are narrower, which
        // the weighted expand layout needs.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default. Without this line the indicator would never be
        // painted.
        setWillNotDraw(false);
        final float density = getResources().getDisplayMetrics().density;
        indicatorWidth = APP.getResources().getDimensionPixelSize(R.dimen.sliding_tab_strip_line_width);


        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.I);
        tabsExpand = a.getBoolean(10, false);
        showTabDrawables = a.getBoolean(20, false);
        tabBackground = a.getResourceId(13, R.drawable.background_tab);
        scrollOffset = a.getDimensionPixelOffset(8, (int) (DEFAULT_SCROLL_OFFSET_DP * density));
        tabPaddingLeftRight = a.getDimensionPixelOffset(14, (int) (DEFAULT_TAB_PADDING_DP * density));
        dividerFactor = a.getFloat(4, DEFAULT_DIVIDER_FACTOR);
        bottomBorderHeight = a.getDimensionPixelOffset(1, (int) (DEFAULT_BORDER_HEIGHT_DP * density));
        indicatorHeight = a.getDimensionPixelOffset(6, (int) (DEFAULT_INDICATOR_HEIGHT_DP * density));
        tabTextSize = a.getDimensionPixelOffset(19, DEFAULT_TAB_TEXT_SIZE);

        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(
                android.R.attr.colorForeground, value, true);
        int defaultForeground = value.data;
        // The default border and divider color is the theme foreground color with its alpha
        // replaced by DEFAULT_ALPHA.
        int defaultBottomBorderColor = withAlpha(defaultForeground, DEFAULT_ALPHA);

        dividerColor = a.getColor(3, defaultBottomBorderColor);
        bottomBorderColor = a.getColor(0, defaultBottomBorderColor);
        indicatorColor = a.getColor(5, getResources().getColor(R.color.color_common_text_accent));
        selectedColor = a.getColor(9, indicatorColor);
        tabTextColor = a.getColor(2, getResources().getColor(android.R.color.black));
        defaultTabTextColor = tabTextColor;
        // This falls back to the field's current value, which is 0 at this point.
        interpolatorType = a.getInt(7, interpolatorType);
        a.recycle();

        wrapTabParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        expandTabParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        tabIndicationInterpolator = TabIndicationInterpolator.of(interpolatorType);
        tabBottomPadding = Util.dipToPixel(getContext(), DEFAULT_BOTTOM_PADDING_DP);
        // Half the height rounds the ends into a pill. This is integer division, so an odd height
        // such as 9 px gives radius 4.
        indicatorRadius = indicatorHeight / 2;

        bottomBorderPaint = new Paint();
        bottomBorderPaint.setColor(bottomBorderColor);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(DEFAULT_DIVIDER_WIDTH_DP * density);

        indicatorPaint = new Paint();
        indicatorPaint.setColor(indicatorColor);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp_tabs_container = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        tabsContainer.setLayoutParams(lp_tabs_container);
        addView(tabsContainer);

        badgeTopMargin = APP.getResources().getDimensionPixelSize(R.dimen.dp_negative_10);
        badgeLeftMargin = APP.getResources().getDimensionPixelSize(R.dimen.dp_negative_4);

        dotSize = APP.getResources().getDimensionPixelSize(R.dimen.dp_8);
        dotLeftMargin = APP.getResources().getDimensionPixelSize(R.dimen.dp_3);
        dotTopMargin = APP.getResources().getDimensionPixelSize(R.dimen.dp_2);

        dotDrawable = APP.getResources().getDrawable(R.drawable.slidingtab_shape_red_point);
        numInRedPointTabs.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            currentPosition = viewPager.getCurrentItem();
            scrollToTab(currentPosition, 0);
        }
    }

    /**
     * Link the ViewPager with the SlidingTabStrip.
     *
     * @param viewPager the ViewPager.
     */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }

        this.viewPager = viewPager;

        // Clears old tabs so linking a pager again does not add duplicates.
        tabsContainer.removeAllViews();

        // This replaces any listener already set on the pager. Callers that need page events must
        // use setDelegatePageListener instead.
        viewPager.setOnPageChangeListener(new InternalViewPagerListener());
        populateTabs();   //1、创建Tab

        this.onTabSelectionChanged(this.viewPager.getCurrentItem());
    }

    /**
     * Builds one tab view per adapter page, using the page title as the tab text.
     */
    private void populateTabs() {
        /**get PagerAdapter*/
        final PagerAdapter adapter = viewPager.getAdapter();
        // The adapter must already be set on the pager. The tab count is fixed here, and a changed
        // adapter needs another setViewPager call.
        tabCount = adapter.getCount();

        for (int i = 0; i < tabCount; i++) {
            /** Create Textview and Add On */
            ViewGroup relativeLayout = createTabView(getContext(), numInRedPointTabs.contains(i));

            if (relativeLayout != null) {
                if (TextView.class.isInstance(relativeLayout.getChildAt(0))) {
                    ((TextView) relativeLayout.getChildAt(0)).setText(adapter.getPageTitle(i));
                }
            }
            relativeLayout.setOnClickListener(new TabClickListener());
            tabsContainer.addView(relativeLayout);
        }
    }

    /**
     * Create the tab view: a RelativeLayout holding the title TextView (id R.id.sliding_tab_strip_textview)
     * as first child and, when tab drawables are enabled, a numbered red point or a hidden red dot as second child.
     *
     * @param context the context
     * @param isPoint whether the tab shows a numbered red point instead of a red dot
     * @return the tab view
     */
    protected ViewGroup createTabView(Context context, boolean isPoint) {

        RelativeLayout relativeLayout = new RelativeLayout(context);
        // Only dot tabs get padding. Tabs with a numbered point keep none, and their badge is
        // placed with negative margins instead.
        if (showTabDrawables && !isPoint) {
            relativeLayout.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, tabBottomPadding);
        }
        relativeLayout.setBackgroundResource(tabBackground);
        // Expand mode gives each tab width 0 and weight 1, so all tabs share the strip width
        // evenly.
        relativeLayout.setLayoutParams(tabsExpand ? expandTabParams : wrapTabParams);

        TextView tv_tabTitle = new TextView(context);

        // The badge and dot use this id in their RIGHT_OF and ALIGN_TOP rules.
        tv_tabTitle.setId(R.id.sliding_tab_strip_textview);

        tv_tabTitle.setGravity(Gravity.CENTER);
        // tabTextSize is already in pixels, as read by getDimensionPixelOffset, so it must not be
        // scaled again.
        tv_tabTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
        tv_tabTitle.setTextColor(CONSTANT.EINK_COLOR_DARK);
        tv_tabTitle.setSingleLine();

        RelativeLayout.LayoutParams lp_tv_tabTitle = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp_tv_tabTitle.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        relativeLayout.addView(tv_tabTitle, lp_tv_tabTitle);

        if (showTabDrawables) {
            if (isPoint) {
                UIPointFrameLayout pointFrameLayout = new UIPointFrameLayout(context);
                RelativeLayout.LayoutParams lp_tv_point = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp_tv_point.addRule(RelativeLayout.RIGHT_OF, tv_tabTitle.getId());
                lp_tv_point.addRule(RelativeLayout.ALIGN_TOP, tv_tabTitle.getId());
                lp_tv_point.topMargin = badgeTopMargin;
                lp_tv_point.leftMargin = badgeLeftMargin;
                // The numbered point starts at 0 until showTabRigthtDrawable(position, int) sets
                // it.
                pointFrameLayout.setPointNum(0);
                relativeLayout.addView(pointFrameLayout, lp_tv_point);
            } else {
                View dotView = new View(context);
                dotView.setBackgroundDrawable(dotDrawable);

                RelativeLayout.LayoutParams lp_tv_dot = new RelativeLayout.LayoutParams(dotSize, dotSize);

                lp_tv_dot.addRule(RelativeLayout.RIGHT_OF, tv_tabTitle.getId());
                lp_tv_dot.addRule(RelativeLayout.ALIGN_TOP, tv_tabTitle.getId());
                lp_tv_dot.leftMargin = dotLeftMargin;
                lp_tv_dot.topMargin = dotTopMargin;
                // The dot starts hidden until showTabRigthtDrawable(position, true) is called.
                dotView.setVisibility(View.INVISIBLE);

                relativeLayout.addView(dotView, lp_tv_dot);
            }
        }

        return relativeLayout;
    }

    private void scrollToTab(int tabPosition, int positionOffset) {
        // Ignores positions with no tab, including every call before tabs are built.
        if (tabCount == 0 || tabPosition < 0 || tabPosition >= tabCount) {
            return;
        }

        View tabView = tabsContainer.getChildAt(tabPosition);
        if (tabView != null) {
            int newScrollX = tabView.getLeft() + positionOffset;

            // The first tab at rest scrolls flush to the left edge. Any other position keeps
            // scrollOffset pixels of the previous content visible, e.g. tab left 300 and
            // scrollOffset 72 scroll to 228.
            if (tabPosition > 0 || positionOffset > 0) {
                newScrollX -= scrollOffset;
            }
            scrollTo(newScrollX, 0);
        }
    }

    /**
     * With alpha int.
     *
     * @param color the color
     * @param alpha the alpha
     * @return the int
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.setDrawFilter(drawFilter);

        canvas.setDrawFilter(drawFilter);

        // Nothing is drawn in the layout editor or before any tab exists, which also keeps
        // getChildAt from returning null below.
        if (isInEditMode() || tabCount == 0) {
            return;
        }

        final int height = getMeasuredHeight();

        // draw indicator line
        View currentLeftTab = tabsContainer.getChildAt(currentPosition);

        // Centers the indicator under the current tab, e.g. left 100, width 200 and indicatorWidth
        // 40 give startX = 100 + 80 = 180.
        int startX = currentLeftTab.getLeft() + (currentLeftTab.getWidth() - indicatorWidth) / 2;

        // The last tab has no next tab, so there the indicator stays centered under it whatever
        // the offset.
        if (currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            int indicatorX = nextTab.getLeft() + (nextTab.getWidth() - indicatorWidth) / 2;
            int distanceX = indicatorX - startX;
            // Slides the indicator toward the next tab's center by the pager offset, e.g. next tab
            // at left 300 with width 100 gives indicatorX 330 and distanceX 150, so offset 0.4
            // moves startX from 180 to 240.
            startX = (int) (positionOffset * distanceX + startX);
        }
        // The indicator sits on the bottom edge of the strip, indicatorHeight tall and
        // indicatorWidth wide.
        indicatorRect.set(startX, height - indicatorHeight, startX + indicatorWidth, height);
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
    }

    @Override
    public void onThemeChanged(boolean night) {
        // The selected color and the indicator paint both follow the same theme color.
        selectedColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color);
        indicatorPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_rip_indicator_color));
        bottomBorderPaint.setColor(ThemeManager.getInstance().getColor(R.color.sliding_tab_bar_bottomborder));
        tabTextColor = ThemeManager.getInstance().getColor(R.color.sliding_tab_title_text_color);
        if (viewPager != null) {
            onTabSelectionChanged(viewPager.getCurrentItem());
        }
        invalidate();
    }

    public void setDelegateTabClickListener(DelegateTabClickListener tabClickDelegate) {
        this.tabClickDelegate = tabClickDelegate;
    }


    /**
     * Gets bottom border height.
     *
     * @return the bottom border height
     */
    public int getBottomBorderHeight() {
        return bottomBorderHeight;
    }

    /**
     * Sets bottom border height.
     *
     * @param bottomBorderHeight the bottom border height
     */
    public void setBottomBorderHeight(int bottomBorderHeight) {
        this.bottomBorderHeight = bottomBorderHeight;
    }

    /**
     * Gets bottom border color.
     *
     * @return the bottom border color
     */
    public int getBottomBorderColor() {
        return bottomBorderColor;
    }

    /**
     * Sets bottom border color.
     *
     * @param bottomBorderColor the bottom border color
     */
    public void setBottomBorderColor(int bottomBorderColor) {
        this.bottomBorderColor = bottomBorderColor;
    }

    /**
     * Gets divider color.
     *
     * @return the divider color
     */
    public int getDividerColor() {
        return dividerColor;
    }

    /**
     * Sets divider color.
     *
     * @param dividerColor the divider color
     */
    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
    }

    /**
     * Gets divider factor.
     *
     * @return the divider factor
     */
    public float getDividerFactor() {
        return dividerFactor;
    }

    /**
     * Sets divider factor.
     *
     * @param dividerFactor the divider factor
     */
    public void setDividerFactor(float dividerFactor) {
        this.dividerFactor = dividerFactor;
    }

    /**
     * Gets indicator color.
     *
     * @return the indicator color
     */
    public int getIndicatorColor() {
        return indicatorColor;
    }

    /**
     * Sets indicator color.
     *
     * @param indicatorColor the indicator color
     */
    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    /**
     * Gets indicator height.
     *
     * @return the indicator height
     */
    public int getIndicatorHeight() {
        return indicatorHeight;
    }

    /**
     * Sets indicator height.
     *
     * @param indicatorHeight the indicator height
     */
    public void setIndicatorHeight(int indicatorHeight) {
        this.indicatorHeight = indicatorHeight;
        // Keeps the corner radius at half the new height, the same rule as in the constructor.
        this.indicatorRadius = indicatorHeight / 2;
    }

    /**
     * Gets scroll offset.
     *
     * @return the scroll offset
     */
    public int getScrollOffset() {
        return scrollOffset;
    }

    /**
     * Sets scroll offset.
     *
     * @param scrollOffset the scroll offset
     */
    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }


    /**
     * Gets selected color.
     *
     * @return the selected color
     */
    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Sets selected color.
     *
     * @param selectedColor the selected color
     */
    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
    }

    /**
     * Gets tab background resource.
     *
     * @return the tab background
     */
    public int getTabBackground() {
        return tabBackground;
    }

    /**
     * Sets tab background resource.
     *
     * @param resId the resource identifier
     */
    public void setTabBackground(int resId) {
        // Read only in createTabView, so tabs already built keep their old background.
        this.tabBackground = resId;
    }

    /**
     * Gets tab padding left right.
     *
     * @return the tab padding left right
     */
    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    /**
     * Sets tab padding left right.
     *
     * @param tabPaddingLeftRight the tab padding left right
     */
    public void setTabPaddingLeftRight(int tabPaddingLeftRight) {
        // Used only as padding for dot tabs created after this call.
        this.tabPaddingLeftRight = tabPaddingLeftRight;
    }

    /**
     * Enable expand.
     *
     * @param enabled the enabled
     */
    public void enableExpand(boolean enabled) {
        // Tabs read this only when they are created, so it takes effect on the next setViewPager.
        this.tabsExpand = enabled;
    }

    /**
     * Gets tab indication interpolator.
     *
     * @return the tab indication interpolator
     */
    public TabIndicationInterpolator getTabIndicationInterpolator() {
        return tabIndicationInterpolator;
    }

    /**
     * Sets tab indication interpolator.
     *
     * @param tabIndicationInterpolator the tab indication interpolator
     */
    public void setTabIndicationInterpolator(
            TabIndicationInterpolator tabIndicationInterpolator) {
        this.tabIndicationInterpolator = tabIndicationInterpolator;
    }

    /**
     * Gets tab text size.
     *
     * @return the tab text size
     */
    public int getTabTextSize() {
        return tabTextSize;
    }

    /**
     * Sets tab text size.
     *
     * @param tabTextSize the tab text size
     */
    public void setTabTextSize(int tabTextSize) {
        // Applies only to tabs built after this call.
        this.tabTextSize = tabTextSize;
    }

    /**
     * Turns a tab click into a page change on the linked pager.
     */
    private class TabClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // Finds the clicked tab's index by identity among the container's children.
            for (int i = 0; i < tabsContainer.getChildCount(); i++) {
                if (v == tabsContainer.getChildAt(i)) {
                    // Switches pages without animation, then notifies the click delegate.
                    viewPager.setCurrentItem(i, false/* animation */);
                    if (tabClickDelegate != null) {
                        tabClickDelegate.onTabClick(i);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Keeps the strip's scroll position and indicator in step with the pager and forwards every
     * event to mDelegatePageListener.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Counts the tab views actually added, so pager positions beyond the built tabs are
            // ignored.
            int tabCount = tabsContainer.getChildCount();

            if (tabCount == 0 || position < 0 || position >= tabCount) {
                return;
            }

            // onDraw reads these two values to place the indicator, so they must be set before
            // invalidate().
            currentPosition = position;
            SlidingTabStrip.this.positionOffset = positionOffset;

            View currentTab = tabsContainer.getChildAt(position);
            // Converts the pager fraction into pixels of the current tab's width, e.g. 0.25 of a
            // 200 px tab scrolls the strip 50 px further.
            int offset = currentTab != null ? (int) (positionOffset * currentTab.getWidth()) : 0;

            scrollToTab(position, offset);

            invalidate();

            // Page events reach the client only through this delegate, after the strip has updated
            // itself.
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            onTabSelectionChanged(position);

            // While the pager is idle no drag is moving the strip, so the strip is brought to the
            // selected tab here and redrawn.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                scrollToTab(position, 0);
                invalidate();
            }

            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }

    }

    /**
     * Called when the selected tab changes; currently no tab style is updated.
     *
     * @param position the position of the tab.
     */
    private void onTabSelectionChanged(int position) {
    }

    /**
     * Sets delegate page listener.
     *
     * @param mDelegatePageListener the m delegate page listener
     */
    public void setDelegatePageListener(ViewPager.OnPageChangeListener mDelegatePageListener) {
        this.mDelegatePageListener = mDelegatePageListener;
    }

    /**
     * Shows or hides the red dot to the right of the tab title.
     *
     * @param position the position of the tab.
     * @param show     whether the red dot is visible.
     */
    public void showTabRigthtDrawable(final int position, boolean show) {
        // The boolean maps to 1 or 0 so the shared path can treat any positive value as visible.
        this.updateTabDrawable(false, position, show ? 1 : 0);
    }

    public void showNumInRedPoint(Integer... positions) {
        // Only tabs built after this call take the listed positions. Passing no positions leaves
        // an empty list, so no tab gets a numbered point.
        numInRedPointTabs = Arrays.asList(positions);
    }

    /**
     * Updates the numbered red point of the tab.
     *
     * @param position   the position of the tab.
     * @param visibility the number passed to the red point of the tab.
     */
    public void showTabRigthtDrawable(final int position, int visibility) {
        // The value is passed on as the number shown in the red point, not as a View visibility.
        this.updateTabDrawable(true, position, visibility);
    }

    private void updateTabDrawable(boolean isPoint, final int position, int visibility) {
        if (!showTabDrawables || position < 0 || position >= this.tabCount) {
            return;
        }

        // Child 1 is the numbered point or dot added by createTabView; child 0 is the title. Child
        // 1 exists only when showTabDrawables is set, which the guard above checks.
        View View = ((ViewGroup) tabsContainer.getChildAt(position)).getChildAt(1);
        // Numbers are applied only to tabs that were built as numbered points.
        if (isPoint && numInRedPointTabs.contains(position) && UIPointFrameLayout.class.isInstance(View)) {
            ((UIPointFrameLayout) View).setPointNum(visibility);
        } else if (!isPoint) {
            // Any positive value shows the dot; zero or less hides it but keeps its space.
            View.setVisibility(visibility > 0 ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * A delegate listener triggered when clicked on a "tab".
     */
    public interface DelegateTabClickListener {
        /**
         * called when a tab has been clicked on.
         *
         * @param position the position of the tab.
         */
        void onTabClick(int position);
    }
}
