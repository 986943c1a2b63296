/*
 * Hosts page content above a strip of equal-width bottom tabs and draws a themed strip background,
 * a divider above the tabs and a status-bar band over everything. Tabs are added through
 * addTabView and sit as one contiguous run of children starting at the first tab's child index;
 * children before that run fill the space above the strip, and children after it are placed like
 * FrameLayout children by gravity. The needRelayout flag, set by refeshTabView or
 * setBottomTabVisible, makes the next measure and layout recount and reposition the tabs, and
 * onLayout clears it. While onAnimating(true) is in effect, invalidations coming up from children
 * stop here.
 */
package com.torbedor.iReader.View.box;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import statusbar.StatusBarHelper;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.theme.listener.OnThemeChangedListener;
import com.torbedor.iReader.theme.loader.ThemeManager;
import com.torbedor.iReader.tools.Util;
import com.torbedor.iReader.ui.fragment.base.AnimatingListener;

import java.util.ArrayList;

/**
 * 带底部tab栏的FrameLayout,自身执行动画时会忽略子View向上传递的重绘请求。
 */
public class NightAnimateMainTabFrameLayout extends FrameLayout implements OnThemeChangedListener, AnimatingListener {

    /**
     * One-shot callback: dispatchDraw calls it after the next full draw and then drops the
     * reference, so it must be set again for each later draw.
     */
    public interface OnCompleteDrawListener {
        void onCompleteDraw();
    }

    private OnCompleteDrawListener completeDrawListener;
    private Drawable dividerDrawable;//插入到最后一个tab之后,是一条分割线
    private Drawable bottomBarBackground;//底部tab背景
    /**
     * Tabs in the order they were added; each is also a child of this layout, and the visible ones
     * are placed left to right in this order.
     */
    private ArrayList<View> tabViews;
    private int bottomTabHeight;
    private int tabPadding;//tab栏左右两侧的空白距离
    private int dividerHeight;
    /**
     * Height of the band painted over the top edge; stays 0 unless the context is an ActivityBase
     * that allows a transparent status bar.
     */
    private int statusBarHeight;
    private Paint paint;
    /**
     * Set by refeshTabView and setBottomTabVisible, cleared at the end of onLayout, so one request
     * affects exactly the next measure and layout pass.
     */
    private boolean needRelayout = false;
    private int visibleNum;//可见的tabView个数
    private boolean animating = false;//执行过渡动画中,向parent请求重绘的要忽略

    public NightAnimateMainTabFrameLayout(Context context) {
        super(context);
        init();
    }

    public NightAnimateMainTabFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightAnimateMainTabFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        bottomTabHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.bookshelf_bottom_tab_height);
        bottomBarBackground = ThemeManager.getInstance().getDrawable(R.drawable.bottombar_bg);
        this.dividerDrawable = ThemeManager.getInstance().getDrawable(R.drawable.shape_common_divider);
        dividerHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.common_divider_height);
        tabPadding = PluginRely.getDimen(R.dimen.bookshelf_bottom_tab_padding_hor);
        paint = new Paint();
        if (getContext() instanceof ActivityBase) {
            // The band drawn in dispatchDraw uses this height, so content under a transparent
            // status bar gets covered by it.
            statusBarHeight = ((ActivityBase) getContext()).isTransparentStatusBarAble() ? Util.getStatusBarHeight() : 0;
        }
    }

    @Override
    public void onThemeChanged(boolean isNightTheme) {
        bottomBarBackground = ThemeManager.getInstance().getDrawable(R.drawable.bottombar_bg);
        dividerDrawable = ThemeManager.getInstance().getDrawable(R.drawable.shape_common_divider);
        dividerHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.common_divider_height);
        // The theme returns new Drawable objects without bounds, so they are sized from the
        // current measured size here, because onLayout may not run again after a theme change.
        bottomBarBackground.setBounds(0, getMeasuredHeight() - bottomTabHeight, getMeasuredWidth(), getMeasuredHeight());
        dividerDrawable.setBounds(0, getMeasuredHeight() - bottomTabHeight - dividerHeight, getMeasuredWidth(), getMeasuredHeight() - bottomTabHeight);
        // The band paint gets its color only here, so the band keeps its default paint color until
        // the first theme change.
        paint.setColor(StatusBarHelper.getStatusBarColor());

        invalidate();
    }

    public void setOnCompleteDrawListener(OnCompleteDrawListener listener) {
        this.completeDrawListener = listener;
    }

    public ArrayList<View> getTabView() {
        return tabViews;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn before the children so tabs and content paint over the strip background.
        if (bottomBarBackground != null) {
            bottomBarBackground.draw(canvas);
        }
        super.dispatchDraw(canvas);
        // Painted after the children, so the top statusBarHeight pixels of every child are covered
        // by the band.
        canvas.drawRect(0, 0, getRight(), statusBarHeight, paint);
        if (completeDrawListener != null) {
            completeDrawListener.onCompleteDraw();
            completeDrawListener = null;
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean more = super.drawChild(canvas, child, drawingTime);
        // Drawn right after the last tab, so the divider lies above every child drawn earlier and
        // below every child drawn later.
        if (dividerDrawable != null && tabViews != null && child == tabViews.get(tabViews.size() - 1)) {
            dividerDrawable.draw(canvas);
        }
        return more;
    }

    /**
     * 动画过程中忽略子View向上传递的重绘请求
     */
    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        if (animating) {
            // Returning null ends the upward walk, so no ancestor is invalidated while animating;
            // onAnimating(false) repaints afterwards.
            return null;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onAnimating(boolean isAnimating) {
        animating = isAnimating;
        if (!animating) {//动画结束,重新绘制
            // Invalidations dropped during the animation are made up here by posting a redraw of
            // the first child and of this layout.
            if (getChildCount() > 0) {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();

        final int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int measureHeight = MeasureSpec.getSize(heightMeasureSpec);

        int tabWidth = 0;
        // Divisor for the tab width: the number of tabs that are not GONE, recounted when
        // needRelayout is set.
        int totalViewCount = tabViews == null ? 0 : getVisibleNum();
        // With no tabs this is -1, so neither of the first two branches matches and every child
        // falls through to measureChild.
        int index = indexOfChild(getTabView(0));
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children before the tab run get the full width and the height minus the tab
                // strip, for example 1920 - 150 = 1770 px.
                if (i < index) {
                    child.measure(MeasureSpec.makeMeasureSpec(measureWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measureHeight - bottomTabHeight, MeasureSpec.EXACTLY));
                } else if (i >= index && i < index + getTabCount()) {
                    // getMeasuredWidth still holds the previous pass's width, so tabs are measured
                    // only when the width changed or a relayout was asked for; otherwise they keep
                    // their earlier size.
                    if (getMeasuredWidth() != measureWidth || needRelayout) {
                        // Computed once and shared by every visible tab, e.g. width 1080,
                        // tabPadding 30 and 4 visible tabs give (1080 - 60) / 4 = 255 px each.
                        if (tabWidth <= 0) tabWidth = (measureWidth - tabPadding * 2) / totalViewCount;
                        child.measure(MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(bottomTabHeight, MeasureSpec.EXACTLY));
                    }
                } else {
                    measureChild(child, widthMeasureSpec, heightMeasureSpec);
                }
            }
        }
        setMeasuredDimension(measureWidth, measureHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int clickY = (int) ev.getY();
        if (clickY > getHeight() - bottomTabHeight && (x < tabPadding || x > getWidth() - tabPadding)) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @SuppressLint("RtlHardcoded")
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Strip background spans the bottom bottomTabHeight pixels and the divider sits just above
        // it, dividerHeight pixels tall.
        bottomBarBackground.setBounds(0, getMeasuredHeight() - bottomTabHeight, getMeasuredWidth(), getMeasuredHeight());
        dividerDrawable.setBounds(0, getMeasuredHeight() - bottomTabHeight - dividerHeight, getMeasuredWidth(), getMeasuredHeight() - bottomTabHeight);
        final int count = getChildCount();
        final int tabCount = tabViews == null ? 0 : tabViews.size();
        int index = indexOfChild(getTabView(0));

        final int parentLeft = getPaddingLeft();
        final int parentRight = right - left - getPaddingRight();

        final int parentTop = getPaddingTop();
        final int parentBottom = bottom - top - getPaddingBottom();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (i < index) {
                // Content children are placed at the top-left corner, ignoring this layout's
                // padding and their margins.
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else if (i >= index && i < index + tabCount) {
                // Tabs keep their old position unless the bounds changed or needRelayout is set,
                // matching the conditional measuring in onMeasure.
                if (changed || needRelayout) {
                    // Position among visible tabs, so GONE tabs leave no gap; with 255 px tabs and
                    // tabPadding 30, visible position 2 spans 540 to 795 and is bottom-aligned.
                    int tagertIndex = indexOfVisibleView(child);
                    child.layout(tabPadding + child.getMeasuredWidth() * tagertIndex, getMeasuredHeight() - child.getMeasuredHeight(), tabPadding + child.getMeasuredWidth() * (tagertIndex + 1), getMeasuredHeight());
                }
            } else {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();

                int childLeft;
                int childTop;

                int gravity = lp.gravity;
                // -1 means the child set no gravity, so it is treated as top-start, as FrameLayout
                // does.
                if (gravity == -1) {
                    gravity = Gravity.TOP | Gravity.START;
                }

                // Before API 17 there is no layout direction, and the horizontal gravity is forced
                // to LEFT whatever the child asked for.
                int layoutDirection = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? getLayoutDirection() : View.LAYOUT_DIRECTION_LTR;
                final int absoluteGravity = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? Gravity.getAbsoluteGravity(gravity, layoutDirection) : Gravity.LEFT;
                final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;

                switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                    case Gravity.CENTER_HORIZONTAL:
                        childLeft = (parentRight - parentLeft - width) / 2 + parentLeft + lp.leftMargin - lp.rightMargin;
                        break;
                    case Gravity.RIGHT:
                        childLeft = parentRight - width - lp.rightMargin;
                        break;
                    case Gravity.LEFT:
                    default:
                        childLeft = parentLeft + lp.leftMargin;
                }

                switch (verticalGravity) {
                    case Gravity.CENTER_VERTICAL:
                        childTop = (parentBottom - parentTop - height) / 2 + parentTop + lp.topMargin - lp.bottomMargin;
                        break;
                    case Gravity.BOTTOM:
                        childTop = parentBottom - height - lp.bottomMargin;
                        break;
                    case Gravity.TOP:
                    default:
                        childTop = parentTop + lp.topMargin;
                }

                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
        needRelayout = false;
    }

    /**
     * The tab is appended as the last child; onMeasure and onLayout treat the tabCount children
     * starting at the first tab as the tab run, so tabs need to stay contiguous.
     */
    public void addTabView(View v) {
        if (tabViews == null) tabViews = new ArrayList<>();
        tabViews.add(v);
        addView(v);
    }

    /**
     * Returns null for an index at or past the end, which onMeasure and onLayout rely on when no
     * tab exists.
     */
    public View getTabView(int index) {
        if (tabViews == null || index >= tabViews.size()) {
            return null;
        }
        return tabViews.get(index);
    }

    /**
     * Forces the next measure and layout to recount visible tabs and reposition them, e.g. after a
     * tab's visibility changed.
     */
    public void refeshTabView() {
        needRelayout = true;
        requestLayout();
    }

    public int getVisibleNum() {
        // A count of 0 is never treated as cached, so with no visible tabs it is recounted on
        // every call.
        if (!needRelayout && visibleNum != 0) {//状态没变,直接使用缓存
            return visibleNum;
        }
        visibleNum = 0;
        if (tabViews == null || tabViews.isEmpty()) {
            return visibleNum;
        }
        for (View v : tabViews) {
            if (v.getVisibility() == GONE) {
                continue;
            }
            visibleNum++;
        }
        return visibleNum;
    }

    /**
     * Subtracts the GONE tabs found before v, e.g. for tabs A, B (GONE), C the view C gives 2 - 1
     * = 1; a view not in the list gives 0.
     */
    public int indexOfVisibleView(View v) {
        int off = 0;
        for (int i = 0; i < tabViews.size(); i++) {
            if (tabViews.get(i) == v) {
                return i - off;
            }
            if (tabViews.get(i).getVisibility() == GONE) {
                off++;
            }
        }
        return 0;
    }

    public int getTabCount() {
        return tabViews == null ? 0 : tabViews.size();
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    /**
     * Hiding sets the strip and divider height to 0 so content fills the full height; showing
     * reloads both heights from the theme, and only an actual change triggers a relayout.
     */
    public void setBottomTabVisible(boolean visible) {
        int newTabHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.bookshelf_bottom_tab_height);
        if (visible && bottomTabHeight != newTabHeight) {//不显示变显示
            bottomTabHeight = newTabHeight;
            dividerHeight = ThemeManager.getInstance().getDimensionPixelSize(R.dimen.common_divider_height);
            needRelayout = true;
            requestLayout();
        } else if (!visible && bottomTabHeight != 0) {//显示变不显示
            bottomTabHeight = 0;
            dividerHeight = 0;
            needRelayout = true;
            requestLayout();
        }
    }
}
