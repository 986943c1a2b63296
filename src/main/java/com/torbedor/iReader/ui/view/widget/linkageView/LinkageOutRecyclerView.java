/*
 * Outer vertical list of a two-level scrolling layout. As a nested-scrolling parent, it takes
 * vertical scroll from its nested child until it can scroll no further down, and then lets the
 * child scroll. nestedScrollEnabled is the shared switch: onNestedPreScroll and onNestedPreFling
 * act only while it is true, and updateNestedScrollState, reached from both scrollBy and
 * onScrolled, clears it at the bottom and sets it again otherwise. A second scroller mirrors each
 * fling this list starts, so that when the list hits its bottom mid-fling, onScrolled can pass the
 * remaining velocity to the inner list of the current LinkageViewPager page and to the fling
 * listener. Touch handling also fires the long-click listener after a one-second hold and, when
 * inner-tab refresh is on, declines downward drags so a child can take them.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;

import com.torbedor.iReader.reject.VersionCode;

/** 联动的 外部 RecyclerView */
public class LinkageOutRecyclerView extends RecyclerView implements NestedScrollingParent {

    /**
     * Quintic ease-out curve for the mirror scroller: at t = 0.5 it gives (-0.5)^5 + 1 = 0.96875,
     * so most of the distance is covered early.
     */
    private static final Interpolator scrollInterpolator = new Interpolator() {

        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private OnFlingTopBottomListener flingListener;
    /**
     * Tracks this list's fling starting from 0 with no bounds; it never moves the view and is read
     * only for the velocity left when the bottom is reached.
     */
    private ScrollerCompat scroller;
    /**
     * True while this list takes nested scroll and fling from its child; false once it has reached
     * its bottom or the float view clamp has applied.
     */
    private boolean nestedScrollEnabled = true;
    private int nestedScrollAxes;
    /*是否让外层控件拦截触摸事件*/
    private boolean interceptEnabled = true;
    private int touchSlop;
    /**
     * When true, onInterceptTouchEvent runs the downward-drag check instead of plain RecyclerView
     * interception.
     */
    private boolean innerTabRefresh = false;
    /**
     * Last touch point, shared by onInterceptTouchEvent and onTouchEvent: the first updates it on
     * each move in its custom path, and the second uses it to measure drift for the long press.
     */
    private float lastX;
    private float lastY;
    /**
     * When set, a nested pre-scroll may move this list at most by this view's current y before
     * handing the rest over to the child.
     */
    private View floatView;
    View.OnLongClickListener longClickListener;
    private Runnable longPressRunnable;

    public LinkageOutRecyclerView(Context context) {
        this(context, null);
    }

    public LinkageOutRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkageOutRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        scroller = ScrollerCompat.create(getContext(), scrollInterpolator);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Interception is re-enabled at the start and end of every gesture, so
     * setCanInterceptTouchEvent(false) lasts only until the next down, up or cancel.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                setInterceptEnabled(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                setInterceptEnabled(true);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setInterceptEnabled(boolean interceptEnabled) {
        this.interceptEnabled = interceptEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A down while a fling settles stops both the list and the mirror scroller, so a tap
        // catches the moving list.
        if (getScrollState() == SCROLL_STATE_SETTLING && ev.getAction() == MotionEvent.ACTION_DOWN) {
            stopScroll();
        }
        if (!innerTabRefresh) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean isIntercept = true;
        int x;
        int y;
        int dx;
        int dy;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getX();
                lastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = (int) ev.getX();
                y = (int) ev.getY();
                dx = (int) (x - lastX);
                dy = (int) (y - lastY);
                // A move whose vertical part is at least its horizontal part and goes down (dy >
                // 0) is left to the children when this list is at its top or the inner list is not
                // at its top. For example, a down at y 100 followed by a move to y 130, with x
                // shifting by 5, gives dx 5 and dy 30.
                if (Math.abs(dx) <= Math.abs(dy) && ((dy > 0 && !canScrollVertically(-1)) || (dy > 0 && isInnerRecyclerViewNotAtTop()))) {
                    isIntercept = false;
                }
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }
        // Even a candidate for interception goes through only while interception has not been
        // switched off for this gesture.
        if (isIntercept && interceptEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A down stops the mirror fling and schedules the long press; a move past touchSlop from
        // the stored point, or any other action, cancels it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scheduleLongPress();
            lastX = ev.getX();
            lastY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int dx = (int) (ev.getX() - lastX);
            int dy = (int) (ev.getY() - lastY);
            if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                cancelLongPress();
            }
        } else {
            cancelLongPress();
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onNestedFling(
            View target,
            float velocityX,
            float velocityY,
            boolean consumed
    ) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(
            View target,
            float velocityX,
            float velocityY
    ) {
        // While enabled, the child's fling becomes this list's fling, and returning true keeps the
        // child from flinging itself; once disabled, the child flings alone.
        if (nestedScrollEnabled) {
            fling((int) velocityX, (int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onStartNestedScroll(
            View child,
            View target,
            int axes
    ) {
        // Only gestures with a vertical component are joined.
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(
            View child,
            View target,
            int axes
    ) {
        nestedScrollAxes = axes;
    }

    @Override
    public void onStopNestedScroll(View child) {
        // Ends this view's own nested scroll as a child of its parent and clears the recorded
        // axes.
        stopNestedScroll();
        nestedScrollAxes = 0;
    }

    @Override
    public void onNestedScroll(
            View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed
    ) {
        // Scroll the child could not use is applied here, and only while nested scrolling is on.
        if (dyUnconsumed == 0) {
            return;
        }
        if (nestedScrollEnabled) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public void onNestedPreScroll(
            View target,
            int dx,
            int dy,
            int[] consumed
    ) {
        // Before the child scrolls, this list takes all of dy. If the float view sits at y 40 and
        // dy is 100, only 40 is taken, nested scrolling turns off, and the other 60 is left for
        // the child.
        if (nestedScrollEnabled) {
            if (floatView != null && dy > floatView.getY()) {
                dy = (int) floatView.getY();
                nestedScrollEnabled = false;
            }
            scrollBy(0, dy);
            consumed[1] = dy;
        }
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollAxes;
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        // Every call re-checks whether this list has reached its bottom, which can switch nested
        // scrolling off.
        updateNestedScrollState(y);
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        updateNestedScrollState(dy);

        // When moving down with no room left while the mirror fling still runs, the remaining
        // speed goes to the inner list. getCurrVelocity is a magnitude, so a negative current y,
        // meaning an upward fling, gives it a negative sign.
        if (dy > 0 && !canScrollVertically(1)) {
            if (scroller.computeScrollOffset() && scroller.getCurrY() != scroller.getFinalY()) {
                int velocityY;
                if (scroller.getCurrY() < 0) {
                    velocityY = -(int)scroller.getCurrVelocity();
                } else {
                    velocityY = (int)scroller.getCurrVelocity();
                }
                flingInnerRecyclerView(velocityY);

                if (flingListener != null) {
                    flingListener.onFlingToBottom(velocityY);
                }
            }
        } else {
            // Reaching the top while moving up ends the mirror fling, so later bottom checks find
            // no stale velocity.
            if (dy < 0 && !canScrollVertically(-1)) {
                if (scroller != null && !scroller.isFinished()) {
                    scroller.abortAnimation();
                }
            }
        }
    }

    /** 若最后一个子view是LinkageViewPager,则当前页的内部RecyclerView也进行同样的滚动 */
    private void flingInnerRecyclerView(int velocityY) {
        // The pager is expected as the last child; anything else, or no visible inner list on the
        // current page, leaves the fling unpassed.
        View childView = getChildAt(getChildCount() - 1);
        if (childView instanceof LinkageViewPager) {
            LinkageViewPager view = (LinkageViewPager)childView;
            View currentView = getCurrentPageView(view);
            if (currentView instanceof LinkageInnerView) {
                LinkageInnerView innerView = (LinkageInnerView)currentView;
                if (innerView.mRecyclerView != null && innerView.mRecyclerView.getVisibility() == VISIBLE) {
                    innerView.mRecyclerView.fling(0, velocityY);
                }
            }

        }
    }

    /*
     *   若最后一个子view是LinkageViewPager,判断当前页的内部RecyclerView是否不在顶部,不在顶部时不让外部拦截事件
     */
    private boolean isInnerRecyclerViewNotAtTop() {
        // Returns false whenever the pager, the current page or a visible inner list is missing.
        View childView = getChildAt(getChildCount() - 1);
        if (childView instanceof LinkageViewPager) {
            LinkageViewPager view = (LinkageViewPager)childView;
            View currentView = getCurrentPageView(view);
            if (currentView instanceof LinkageInnerView) {
                LinkageInnerView innerView = (LinkageInnerView)currentView;
                if (innerView.mRecyclerView != null && innerView.mRecyclerView.getVisibility() == VISIBLE) {
                    return !innerView.mRecyclerView.isToTop();
                }
            }

        }
        return false;
    }

    /**
     * The page that holds the centre of the pager's visible area. Child order does not follow page
     * position.
     */
    private View getCurrentPageView(LinkageViewPager view) {
        // For a 1080-wide pager scrolled to 2160, the centre x is 2700, which matches the child
        // laid out from 2160 to 3240; null is returned if no LinkageInnerView covers the centre.
        int centerX = view.getScrollX() + view.getWidth() / 2;
        int centerY = view.getScrollY() + view.getHeight() / 2;
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof LinkageInnerView
                    && child.getLeft() <= centerX && centerX < child.getRight()
                    && child.getTop() <= centerY && centerY < child.getBottom()) {
                return child;
            }
        }
        return null;
    }

    private void updateNestedScrollState(int y) {
        // Scrolling down or not at all (y >= 0) with no room further down turns nested scrolling
        // off; any other scroll turns it back on.
        if (y >= 0 && !canScrollVertically(1)) {
            if (nestedScrollEnabled) {
                // The flag is cleared before scrollBy because scrollBy calls back into this
                // method, and the cleared flag stops that call from scrolling again.
                nestedScrollEnabled = false;
                scrollBy(0, y + 10);
            }
        } else {
            nestedScrollEnabled = true;
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollVertically(direction);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean result = super.fling(velocityX, velocityY);
        // The mirror scroller starts only when RecyclerView accepts the fling; it restarts from 0
        // with unbounded limits, so no bound cuts off its position or velocity.
        if (!result || scroller == null) {
            return result;
        }

        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        scroller.fling(
                0, 0,
                velocityX, velocityY,
                Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE
        );

        return true;
    }

    @Override
    public void stopScroll() {
        // The mirror fling and the list's own scroll stop together.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        super.stopScroll();
    }

    public void setCanNestedScroll(boolean canNestedScroll) {
        if (nestedScrollEnabled == canNestedScroll) {
            return;
        }
        nestedScrollEnabled = canNestedScroll;
    }

    public boolean canNestedScroll(){
        return nestedScrollEnabled;
    }

    @VersionCode(11400)
    public void setCanInterceptTouchEvent(boolean interceptEnabled) {
        if (this.interceptEnabled == interceptEnabled) {
            return;
        }
        setInterceptEnabled(interceptEnabled);
    }

    @VersionCode(11400)
    public void setCanInnerTabRefresh(boolean b) {
        if (b) {
            innerTabRefresh = true;
        } else {
            innerTabRefresh = false;
        }
    }

    public void setFloatView(View viewById) {
        floatView = viewById;
    }

    private void scheduleLongPress() {
        // Each down replaces the pending runnable reference; the runnable calls the stored
        // listener after 1000 ms unless cancelLongPress removes it first.
        longPressRunnable =  new Runnable() {
            @Override
            public void run() {
                if(longClickListener != null){
                    longClickListener.onLongClick(LinkageOutRecyclerView.this);
                }
            }
        };
        postDelayed(longPressRunnable, 1000);
    }

    @Override
    public void cancelLongPress() {
        // Removes the pending long-press callback from the view's handler and drops the reference,
        // so a second call does nothing.
        if(longPressRunnable != null) {
            getHandler().removeCallbacks(longPressRunnable);
            longPressRunnable = null;
        }
    }

    @Override
    public void setOnLongClickListener(@Nullable View.OnLongClickListener l){
        // The listener is kept here rather than passed to View, so it runs only from the
        // long-press runnable.
        this.longClickListener = l;
    }

    /**
     * Receives the signed velocity handed to the inner list when the outer list reaches its bottom
     * during a fling.
     */
    public interface OnFlingTopBottomListener {
        void onFlingToBottom(int velocityY);
    }

    public void setOnFlingToBottomListener(OnFlingTopBottomListener listener) {
        this.flingListener = listener;
    }
}
