/*
 * A ScrollView that acts as a nested-scrolling parent and hides or reveals a title bar of
 * titleBarHeight pixels. Vertical nested scrolls are first spent moving this view's scrollY within
 * 0..titleBarHeight. The leftover is passed to an optional NestedScrollingChild set through
 * setNestedChild. When the nested scroll stops, the view snaps fully open or closed. Flings are
 * taken here only while the bar can still move in their direction, and touch interception always
 * returns false so gestures reach the children.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.vellelor.iReaderFree.R;

public class CustomNestedScrollView extends ScrollView implements NestedScrollingParent {

    private NestedScrollingParentHelper parentHelper;
    private NestedScrollingChild nestedChild;

    private int titleBarHeight;

    public CustomNestedScrollView(Context context) {
        super(context);
        init(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void init(Context context) {
        setOverScrollMode(OVER_SCROLL_NEVER);
        parentHelper = new NestedScrollingParentHelper(this);
        // The default bar height comes from the search title bar dimension; setTitleBarHeight can
        // override it.
        titleBarHeight = (int) context.getResources().getDimension(R.dimen.search_title_bar_height);
    }

    public void setTitleBarHeight(int titleBarHeight) {
        this.titleBarHeight = titleBarHeight;
    }

    public void setNestedChild(NestedScrollingChild nestedChild) {
        this.nestedChild = nestedChild;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // child focus requests are ignored so they do not scroll this view
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Any nested scroll that includes the vertical axis is accepted.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        parentHelper.onNestedScrollAccepted(child, target, axes);
        if (nestedChild != null) {
            // The external child starts its own vertical nested scroll so it can take the
            // dispatched leftovers.
            nestedChild.startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Half the bar is the snap point: with a bar of 100, scrollY 60 scrolls by 40 to 100, and
        // scrollY 40 scrolls back by 40 to 0.
        if (getScrollY() > titleBarHeight / 2) {
            smoothScrollBy(0, titleBarHeight - getScrollY());
        }
        else {
            smoothScrollBy(0, -getScrollY());
        }
    }

    /**
     * 嵌套滚动,当前ViewGroup移动
     */
    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // The amount used here is reported onward as consumed and the rest as unconsumed, with no
        // offset window.
        int used = consumeScroll(dyUnconsumed);
        int unUsed = dyUnconsumed - used;

        if (nestedChild != null) {
            nestedChild.dispatchNestedScroll(0, used, 0, unUsed, null);
        }
    }

    /**
     * Clamps dy so scrollY stays in 0..titleBarHeight and returns the clamped amount. The
     * overridden scrollBy moves only 60% of that, so the reported amount can exceed the real
     * movement.
     */
    private int consumeScroll(int dy) {
        if (dy > 0 && getScrollY() < titleBarHeight) {
            // Example: bar 100, scrollY 90, dy 25 is clamped to 10 and 10 is returned, while the
            // damped scrollBy moves 6.
            if (titleBarHeight - getScrollY() < dy) {
                dy = titleBarHeight - getScrollY();
            }
            scrollBy(0, dy);
        }
        else if (dy < 0 && getScrollY() > 0) {
            if (getScrollY() + dy <= 0) {
                dy = -getScrollY();
            }
            scrollBy(0, dy);
        }
        else {
            // A scroll pushing past either limit is reported as zero consumed, so the scrolling
            // child keeps all of it.
            dy = 0;
        }

        return dy;
    }

    /**
     * 要做一次view的重新移动，放到正常范围内
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // Without a child, the default layout runs unchanged.
        if (getChildCount() < 1) {
            super.onLayout(changed, l, t, r, b);
            return;
        }

        View childOne = getChildAt(0);
        try {
            // The first child is placed at the padding corner at its measured size on every pass;
            // any exception is printed and layout continues.
            childOne.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + childOne.getMeasuredWidth(), getPaddingTop()
                    + childOne.getMeasuredHeight());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The superclass layout runs only when the bounds changed, after the manual placement.
        if (!changed) {
            return;
        }

        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void scrollBy(int x, int y) {
        // Every scrollBy call, including the ones from consumeScroll, is damped to 60% and
        // rounded. For example, a dy of 10 moves 6px.
        y = Math.round(y * 0.6f);
        super.scrollBy(x, y);
    }


    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // The pre-scroll takes its clamped share before the child scrolls; the x axis is never
        // consumed.
        int consume = consumeScroll(dy);
        consumed[0] = 0;
        consumed[1] = consume;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // A fling the child left unconsumed goes to dispatchFling, and true is returned whether or
        // not a fling starts here.
        if (!consumed) {
            dispatchFling((int) velocityY);
            return true;
        }

        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Pre-fling lets this view claim the fling first whenever the bar can still move that way.
        return dispatchFling((int) velocityY);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    private boolean dispatchFling(int velocityY) {
        boolean fling = false;

        // Positive velocity moves scrollY toward titleBarHeight and negative toward 0; a fling
        // starts only if scrollY is not already at that end.
        if (getScrollY() < titleBarHeight && velocityY > 0
                || getScrollY() > 0 && velocityY < 0) {
            fling = true;
        }

        if (fling) {
            fling(velocityY);
        }

        return fling;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The superclass still sees the event, but its answer is discarded, so this view never
        // takes the gesture from its children.
        super.onInterceptTouchEvent(ev);
        return false;
    }
}
