/*
 * Shows a horizontally scrollable row of tabs, one per ViewPager page, and keeps it in step with
 * the pager. setViewPager builds the tabs from the adapter's page titles and installs an internal
 * page listener. That listener updates currentPosition and positionOffset, scrolls the strip so
 * the active tab stays in view, and invalidates so onDraw can fill the selected tab's box. Tab
 * clicks go back to the pager through setCurrentItem, and every pager event is then forwarded to
 * an optional delegate listener. Several styling fields, such as expansion, text size and
 * background, only reach tabs built by a later setViewPager call.
 */
package com.torbedor.iReader.ui.view.widget.eink;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.ui.view.widget.slidingBar.TabIndicationInterpolator;

public class EinkSlidingTabStrip extends HorizontalScrollView implements OnThemeChangedListener {
	
	private static final String TAG = "EinkSlidingTabStrip";

	private static final int DEFAULT_SCROLL_OFFSET = 100;
	private static final int DEFAULT_TEXT_PADDING = 15;
	private static final int DEFAULT_ICON_SIZE = 9;
	private static final byte DEFAULT_ALPHA = 38;
	private static final int DEFAULT_INDICATOR_MODE = 2;
	private static final int DEFAULT_BORDER_PADDING = 8;
	private static final int DEFAULT_TEXT_SIZE = 14;
	private static final int DEFAULT_FLAG = 1;
	private static final float DEFAULT_DIVIDER_FACTOR = 0.5f;

	/**
	 * Percentage of a tab's width, applied as (width * lineWidth) / 100 in onDraw; with 20 and a
	 * 200 px tab, the line start sits 40 px into the tab.
	 */
	private int lineWidth;

	private RectF unusedRectF = new RectF();
	/**
	 * Reused by every onDraw call, so drawing a frame allocates no new rectangles.
	 */
	private RectF tabBounds = new RectF();
	private Rect indicatorRect = new Rect();
	private PaintFlagsDrawFilter drawFilter = new PaintFlagsDrawFilter(0,
			Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

	// @formatter:off
	
	private int bottomBorderHeight; // 底部边框高度
	private int bottomBorderColor; // 底部边框颜色
	private int dividerColor; // 分隔线颜色
	private float dividerFactor; // 分隔线的长宽比
	private int indicatorHeight; // 滑动指示器的高度
	private int indicatorColor; // 滑动指示器的颜色
	private int indicationInterpolatorType;//	滑动指示器的动画
	private int unselectedColor;
	private int initialUnselectedColor;
	private int selectedColor;
	/**
	 * Pixels to the left of the target tab that scrollToTab keeps visible; the XML default is 100
	 * dp.
	 */
	private int scrollOffset;
	private int tabPaddingHorizontal = PluginRely.getDimen(R.dimen.dp_12);
	private int dividerWidth = PluginRely.getDimen(R.dimen.common_divider_height);
	private int tabBackground;
	/**
	 * Read only in createTabView, so a change affects only tabs built afterwards.
	 */
	private boolean expandTabs;
	private TabIndicationInterpolator tabIndicationInterpolator;
	private int tabTextSize;
	private float indicatorRadius;
	
	
	// @formatter:on

	private final Paint bottomBorderPaint;
	private final Paint dividerPaint;
	private final Paint indicatorPaint;
	private LinearLayout tabsContainer;
	private ViewPager viewPager;
	private int tabCount;
	/**
	 * Index of the tab that onDraw fills. It is written by setViewPager and the page listener;
	 * during a drag it is the page at the left of the swipe.
	 */
	private int currentPosition;
	/**
	 * Receives each pager event after the strip has handled it, because setViewPager takes the
	 * pager's single listener slot.
	 */
	public ViewPager.OnPageChangeListener mDelegatePageListener;
	/**
	 * Cleared by a tab click so onPageSelected jumps straight to the page; set again when the
	 * pager reports an idle scroll state.
	 */
	private boolean indicatorFollowsScroll = true;
	/**
	 * Fraction from 0 to 1 of the swipe from currentPosition toward the next page, as reported by
	 * onPageScrolled.
	 */
	private float positionOffset;
	private LinearLayout.LayoutParams wrapTabLayoutParams;
	/**
	 * Zero width with weight 1, so expanded tabs split the container width equally; one instance
	 * is shared by all such tabs.
	 */
	private LinearLayout.LayoutParams expandTabLayoutParams;
	/**
	 * Left padding plus every tab's measured width, recomputed on each layout pass.
	 */
	private int contentWidth;
	private OnLayoutFinishListener layoutFinishListener;
	private DelegateTabClickListener delegateTabClickListener;

	public EinkSlidingTabStrip(Context context) {
		this(context, null);
	}

	public EinkSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		// Stretches the tab container to at least the strip's width, which weighted tabs need so
		// they have space to share.
		setFillViewport(true);
		// A ViewGroup skips onDraw unless this flag is cleared, and the selected-tab fill is drawn
		// there.
		setWillNotDraw(false);

		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		lineWidth = getResources().getDimensionPixelSize(
				R.dimen.sliding_tab_strip_line_width);

		// The integer indices below are positions in this styleable array, each with a fallback
		// used when the attribute is absent.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.I);

		expandTabs = ta.getBoolean(10,
				true);
		// The fallback is 100 dp, so at density 2.0 it becomes 200 px.
		scrollOffset = ta.getDimensionPixelOffset(
				8, (int) (DEFAULT_SCROLL_OFFSET * dm.density));
		dividerFactor = ta.getFloat(
				4, DEFAULT_DIVIDER_FACTOR);
		bottomBorderHeight = ta.getDimensionPixelOffset(
				1, (int) (2 * dm.density));
		indicatorHeight = ta.getDimensionPixelOffset(
				6, (int) (8 * dm.density));
		tabTextSize = ta.getDimensionPixelOffset(19,
				DEFAULT_TEXT_SIZE);
		
		tabTextSize = PluginRely.getDimen(R.dimen.sp_14);
		
		// Get theme colors
		TypedValue tv = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground, tv, true);
		final int backgroundColor = tv.data;
		int foregroundColor = withAlpha(backgroundColor, DEFAULT_ALPHA);

		dividerColor = ta.getColor( 
				3, PluginRely.getColor(R.color.eink_dark));
		//eink 底部基准线颜色
		bottomBorderColor = ta.getColor( 
				0, PluginRely.getColor(R.color.eink_dark));
		indicatorColor = ta.getColor( 
				5, getResources().getColor(
						R.color.eink_dark));
		selectedColor = ta.getColor( 
				9, PluginRely.getColor(R.color.white));
		unselectedColor = ta.getColor( 2,

				getResources()
				.getColor(	R.color.eink_dark	));
		initialUnselectedColor = unselectedColor;
		indicationInterpolatorType = ta.getInt( 7,
						indicationInterpolatorType		);

		ta.recycle();

		// createTabView picks one of these two parameter sets for each tab, depending on
		// expandTabs.
		wrapTabLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		expandTabLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
		
		tabIndicationInterpolator = 
				TabIndicationInterpolator.of(indicationInterpolatorType);
		
		indicatorRadius = PluginRely.getDimen(R.dimen.dp_4);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(bottomBorderColor);

		
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setColor(dividerColor);
		dividerPaint.setStrokeWidth(1 * dm.density);

		indicatorPaint = new Paint();
		indicatorPaint.setColor(indicatorColor);
		// All tabs live in this one horizontal container, which is the scroll view's only child.
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setBackgroundDrawable(PluginRely.getDrawable(R.drawable.
				eink_bg_shape_rect));
		tabsContainer.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		this.setBackgroundColor(getResources().getColor(R.color.white));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resyncs the strip with a pager that was set before attachment, scrolling with no swipe
		// offset.
		if (viewPager != null) {
			currentPosition = viewPager.getCurrentItem();
			scrollToTab(currentPosition, 0);
		}
	}

	public void setViewPager(ViewPager pager) {
		if (pager != null) {
			this.viewPager = pager;
			// Old tabs are cleared first, so calling this again rebuilds the strip instead of
			// appending to it.
			tabsContainer.removeAllViews();
			// This replaces any listener already on the pager; other code should register through
			// setDelegatePageListener to keep receiving page events.
			viewPager
					.setOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
			currentPosition = viewPager.getCurrentItem();
			updateTabTextStyles(viewPager.getCurrentItem());
		}
	}

	private void populateTabStrip() {
		PagerAdapter adapter = viewPager.getAdapter();

		View tabView;
		// tabCount is cached here and used as the bound by scrollToTab, updateTabTextStyles and
		// onDraw.
		tabCount = adapter.getCount();

		for (int i = 0; i < tabCount; i++) {
			// The last-tab flag drops the trailing margin and the divider.
			tabView = createTabView(getContext(), i == tabCount - 1);

			// The title goes into child 0, matching the layout createTabView builds; an override
			// must keep a TextView there to show a title.
			if (tabView != null && TextView.class.isInstance(((ViewGroup) tabView).getChildAt(0))) {
				
    			((TextView) ((ViewGroup) tabView).getChildAt(0)).setText(adapter.getPageTitle(i));
    		}
			
			tabView.setOnClickListener(new TabClickListener());
			

			tabsContainer.addView(tabView);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The sum starts from the left padding, so the reported width matches where the tabs end
		// inside the strip.
		contentWidth = getPaddingLeft();
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			contentWidth += tabsContainer.getChildAt(i).getMeasuredWidth();
		}
		if (layoutFinishListener != null) {
			layoutFinishListener.onLayoutFinish(contentWidth);
		}
		
	}

	/**
	 * Builds one tab: a RelativeLayout with the centered title TextView as child 0 and, for every
	 * tab but the last, a full-height divider on its right edge. Overrides must keep the TextView
	 * first, because populateTabStrip and updateTabTextStyles only look at child 0.
	 */
	protected ViewGroup createTabView(Context context, boolean isLast) {
		RelativeLayout tab = new RelativeLayout(context);
		tab.setBackgroundResource(tabBackground);
		tab.setLayoutParams(expandTabs ? expandTabLayoutParams
				: wrapTabLayoutParams);
		
		
		// tabView
		TextView tabTextView = new TextView(context);
		tabTextView.setId(R.id.sliding_tab_strip_textview);
		tabTextView.setGravity(Gravity.CENTER);
		// The size unit is raw pixels because tabTextSize already holds a pixel dimension.
		tabTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
		tabTextView.setSingleLine();

		RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rllp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		// The left margin applies to every tab, but the right margin is skipped on the last tab,
		// which has no divider to clear.
		rllp.leftMargin = tabPaddingHorizontal;
		if (!isLast) {
			rllp.rightMargin = tabPaddingHorizontal;
		}
		
		tab.addView(tabTextView, rllp);

		// divide
		if (!isLast) {
			View divide = new View(context);
			divide.setBackgroundColor(PluginRely.getColor(R.color.eink_dark));
			RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
					dividerWidth, LayoutParams.MATCH_PARENT);
			dividerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tab.addView(divide, dividerParams);
		}
		
		return tab;
	}

	private void scrollToTab(int tabPosition, int positionOffset) {
		// Out-of-range positions are ignored, including calls made before any tabs exist.
		if (tabCount == 0 || tabPosition < 0 || tabPosition >= tabCount) {
			return;
		}

		View tabView = tabsContainer.getChildAt(tabPosition);
		if (tabView != null) {
			int newScrollX = tabView.getLeft() + positionOffset;

			// Only the first tab at rest scrolls flush to 0; in every other case scrollOffset
			// pixels of the preceding tabs stay visible. For example, a tab whose left edge is 300
			// px, with offset 0 and scrollOffset 100, gives scrollTo(200); HorizontalScrollView
			// clamps the result to its scroll range.
			if (tabPosition > 0 || positionOffset > 0) {
				newScrollX -= scrollOffset;
			}

			scrollTo(newScrollX, 0);
		}
	}

	/**
	 * The tab at position gets selectedColor and fake bold text, and all others get
	 * unselectedColor and normal weight; a position outside 0..tabCount-1 leaves every tab
	 * unselected.
	 */
	private void updateTabTextStyles(int position){
		for (int i = 0; i < tabCount; i++) {
			View v = tabsContainer.getChildAt(i);
			
			if (v instanceof ViewGroup)
			if (TextView.class.isInstance(((ViewGroup)v).getChildAt(0))) {
				TextView tabTextView = (TextView) ((ViewGroup)v).getChildAt(0);
				tabTextView.setTextColor(i == position ? selectedColor: unselectedColor);
				tabTextView.getPaint().setFakeBoldText(i == position);
			}
		}
	}

    /**
     * Keeps the color's RGB channels and replaces only its alpha.
     */
    private static int withAlpha(int color, byte alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		canvas.setDrawFilter(drawFilter);

		canvas.setDrawFilter(drawFilter);
		// Nothing is painted in layout previews or before any tabs exist.
		if (isInEditMode() || tabCount == 0) {
			return;
		}

		int height = getMeasuredHeight();

		 // The fill tracks currentPosition only, with no interpolation toward the next tab.
		 View currentTab = tabsContainer.getChildAt(currentPosition);

		 // Fill the selected tab; the outer corners of the first and last tab are rounded.
		 if(currentPosition == 0){

		 	tabBounds.left = currentTab.getLeft() + getPaddingLeft();
		 	tabBounds.top = getPaddingTop() + currentTab.getPaddingTop();
		 	tabBounds.right = currentTab.getRight() + getPaddingLeft();
		 	tabBounds.bottom = getMeasuredHeight() -
		 	getPaddingBottom() - currentTab.getPaddingBottom();

		 	// A square patch over the right half of the rounded box hides its right corners, so
		 	// only the first tab's left side looks rounded; with a single tab this branch runs and
		 	// its right side is also squared.
		 	indicatorRect.left = (int)(tabBounds.right - indicatorRadius);
		 	indicatorRect.top = getPaddingTop() + currentTab.getPaddingTop();
		 	indicatorRect.right = currentTab.getRight() + getPaddingLeft();
		 	indicatorRect.bottom = getMeasuredHeight() -
		 	getPaddingBottom() - currentTab.getPaddingBottom();

		 	canvas.drawRoundRect(tabBounds, indicatorRadius,
		 	indicatorRadius, dividerPaint);
		 	canvas.drawRect(indicatorRect, dividerPaint);

		 } else if(currentPosition == tabCount - 1){

		 	tabBounds.left = currentTab.getLeft() + getPaddingLeft();
		 	tabBounds.top = getPaddingTop() + currentTab.getPaddingTop();
		 	tabBounds.right = currentTab.getRight() + getPaddingLeft();
		 	tabBounds.bottom = getMeasuredHeight() -
		 	getPaddingBottom() - currentTab.getPaddingBottom();

		 	// Mirror of the first-tab case: the patch covers the left corners, so only the last
		 	// tab's right side stays rounded.
		 	indicatorRect.left = currentTab.getLeft() + getPaddingLeft();
		 	indicatorRect.top = getPaddingTop() + currentTab.getPaddingTop();
		 	indicatorRect.right = (int)(currentTab.getLeft() +
		 	getPaddingLeft() + indicatorRadius);
		 	indicatorRect.bottom = getMeasuredHeight() -
		 	getPaddingBottom() - currentTab.getPaddingBottom();

		 	canvas.drawRoundRect(tabBounds, indicatorRadius,
		 	indicatorRadius, dividerPaint);
		 	canvas.drawRect(indicatorRect, dividerPaint);

		 } else {
		 	indicatorRect.left = currentTab.getLeft() + getPaddingLeft();
		 	indicatorRect.top = getPaddingTop() + currentTab.getTop();
		 	indicatorRect.right = currentTab.getRight() + getPaddingLeft();
		 	indicatorRect.bottom = getMeasuredHeight() -
		 	currentTab.getPaddingBottom() - getPaddingBottom();

		 	canvas.drawRect(indicatorRect, dividerPaint);

		 }

		// underline start following the scroll offset; computed but not drawn
		int lineLeft;
		if (currentTab != null) {
			lineLeft = getPaddingLeft() + currentTab.getLeft()
					+ (currentTab.getWidth() * lineWidth) / 100;
		} else {
			lineLeft = getPaddingLeft();
		}

		
		if (currentPosition < (tabCount - 1)) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// The line start moves linearly toward the next tab's start; with starts at 40 and 240
			// and an offset of 0.25, it gives 40 + 0.25 * 200 = 90.
			lineLeft += positionOffset
					* ((getPaddingLeft() + nextTab.getLeft() + (nextTab
									.getWidth() * lineWidth) / 100) - lineLeft);

		}
	}

	@Override
	public void onThemeChanged(boolean needJump) {
		// Takes fresh colors from the theme for the text and for the indicator and border paints;
		// dividerPaint, which fills the selected tab, keeps its color.
		selectedColor = ThemeManager.getInstance().getColor(
				R.color.white);

		indicatorPaint.setColor(ThemeManager.getInstance().getColor(
				R.color.sliding_tab_rip_indicator_color));
		
		bottomBorderPaint.setColor(ThemeManager.getInstance().getColor(
				R.color.sliding_tab_bar_bottomborder));
		
		unselectedColor = ThemeManager.getInstance().getColor(
				R.color.common_text_primary);
		
		// Text colors are set on each TextView rather than read at draw time, so they must be
		// applied again here.
		if (viewPager != null) {
			updateTabTextStyles(viewPager.getCurrentItem());		
		}
		
		invalidate();
	}

	public void setDelegateTabClickListener(
			DelegateTabClickListener delegateTabClickListener) {
		this.delegateTabClickListener = delegateTabClickListener;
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

	public void setBottomBorderColor(int bottomBorderColor) {
		this.bottomBorderColor = bottomBorderColor;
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
		// This setter also pushes the new color into its paint and redraws.
		indicatorPaint.setColor(indicatorColor);
		invalidate();
	}

	public int getIndicatorHeight() {
		return indicatorHeight;
	}

	public void setIndicatorHeight(int indicatorLineHeight) {
		this.indicatorHeight = indicatorLineHeight;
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

	public void setSelectedColor(int selectedTextColor) {
		this.selectedColor = selectedTextColor;
	}

	public int getTabBackground() {
		return tabBackground;
	}

	public void setTabBackground(int tabBackgroundResId) {
		// Only tabs built by a later setViewPager call pick this up.
		this.tabBackground = tabBackgroundResId;
	}

	/**
	 * Stores the flag without a relayout, so existing tabs keep their layout parameters.
	 */
	public void enableExpand(boolean shouldExpand) {
		expandTabs = shouldExpand;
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
		// Applies only to tabs created after this call.
		this.tabTextSize = tabTextSize;
	}

	public void setShouldExpand(boolean expandTabs) {
		this.expandTabs = expandTabs;
		// requestLayout does not swap the parameters of existing tabs; they only change when
		// setViewPager rebuilds the strip.
		requestLayout();
	}

	public void setDelegatePageListener(ViewPager.OnPageChangeListener delegatePageListener) {
		this.mDelegatePageListener = delegatePageListener;
	}

	private class InternalViewPagerListener implements
			ViewPager.OnPageChangeListener {
		private int scrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
			// Bounds the position by the container's child count rather than the cached tabCount.
			int tabCount = tabsContainer.getChildCount();
			if (tabCount == 0 || position < 0 || position >= tabCount) {
				return;
			}

			if (indicatorFollowsScroll) {
				currentPosition = position;
				EinkSlidingTabStrip.this.positionOffset = positionOffset;
				View selectedTab = tabsContainer.getChildAt(position);
				// Adds the part of the current tab already swiped; an offset of 0.5 on a 200 px
				// tab adds 100 px, so the strip scrolls smoothly between tabs.
				int extraOffset = selectedTab != null ? (int) (positionOffset * selectedTab
						.getWidth()) : 0;
				scrollToTab(position, extraOffset);
				invalidate();// 刷新滑动指示器
			}

			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrolled(position, positionOffset,
						positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			scrollState = state;
			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageScrollStateChanged(state);
			}

			if (state == ViewPager.SCROLL_STATE_IDLE) {
				indicatorFollowsScroll = true;
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabTextStyles(position);

			// After a tab click the strip jumps straight to the page. During a swipe,
			// onPageScrolled already tracks the page, so here only an idle pager, such as after
			// setCurrentItem from code, causes a scroll.
			if (!indicatorFollowsScroll) {
				currentPosition = position;
				positionOffset = 0;
				scrollToTab(position, 0);
				invalidate();
			} else if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
				scrollToTab(position, 0);
				invalidate();
			}

			if (mDelegatePageListener != null) {
				mDelegatePageListener.onPageSelected(position);
			}
		}
	}

	private class TabClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			View tabView;

			// Finds the clicked tab's index by identity among the container's children.
			for (int i = 0; i < tabsContainer.getChildCount(); i++) {
				tabView = tabsContainer.getChildAt(i);
				if (v == tabView) {
					indicatorFollowsScroll = false;
					// Passing false switches pages without animation.
					viewPager.setCurrentItem(i, false);
					if (delegateTabClickListener != null) {
						delegateTabClickListener.onTabClick(i);
					}
					return;
				}
			}
		}
	}

	public interface DelegateTabClickListener {
		void onTabClick(int position);
		
	}
	
	public interface OnLayoutFinishListener {
		void onLayoutFinish(int width);
	}
	
	public void setLayoutFinishListener(OnLayoutFinishListener layoutFinishListener) {
		this.layoutFinishListener = layoutFinishListener;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Guards against calls made before the constructor has created the container.
		if (tabsContainer != null) {
			for (int i = tabsContainer.getChildCount() - 1; i >= 0; i--) {
				tabsContainer.getChildAt(i).setEnabled(enabled);
			}
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a finger is down or moving, this switches off the scroll-to-left and
		// scroll-to-right flags in PluginRely and turns them back on at up or cancel. The event
		// still goes on to the normal scroll view handling.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			PluginRely.setEnableScrollToLeft(false);
			PluginRely.setEnableScrollToRight(false);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			PluginRely.setEnableScrollToLeft(true);
			PluginRely.setEnableScrollToRight(true);
			break;

		default:
			break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
