/*
 * RecyclerView meant to sit inside an outer LinkageOutRecyclerView, and optionally a swipe-refresh
 * layout, handing scrolling back to the outer list when this list reaches its own top. On each
 * touch down it asks the nearest RecyclerView ancestor not to intercept, and once a move is
 * clearly vertical it makes the same request of the nearest ViewPager. Downward finger moves made
 * at the top enable nested scrolling on the outer list. A private ScrollerCompat mirrors each
 * fling, so that when a fling carries the list back to its first item the remaining velocity can
 * be passed to the outer list. smoothScrollTo drives a separate OverScroller through computeScroll
 * and offers each step to nested-scroll parents first.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.extend.swipeRefreshLayout.ZYSwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.ScrollerCompat;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.animation.Interpolator;
import android.widget.OverScroller;

public class LinkageInnerRecyclerView extends RecyclerView implements ZYSwipeRefreshLayout.OnChildScrollUpCallback {

    /**
     * Quintic ease-out: t is shifted to t - 1 and the result is t^5 + 1. So 0 maps to 0, 1 maps to
     * 1 and 0.5 maps to 0.96875, giving a fast start and a slow finish for the mirrored fling.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    /**
     * This scroller never moves the view; it only tracks fling progress and velocity.
     */
    private ScrollerCompat scroller;
    private OverScroller smoothScroller;
    private boolean dragging;
    private int touchSlop;
    private int lastTouchY;
    private int lastTouchX;
    /**
     * The last OverScroller y seen by computeScroll, so that each frame scrolls only by the
     * difference.
     */
    private int lastScrollY;

    private OnLoadListener loadListener;

    public LinkageInnerRecyclerView(Context context) {
        this(context, null);
    }

    public LinkageInnerRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkageInnerRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setNestedScrollingEnabled(true);
        scroller = ScrollerCompat.create(getContext(), SCROLL_INTERPOLATOR);
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 记录下触摸坐标。标记拖动状态
            dragging = false;
            // This request is made on every touch down, before any direction is known.
            requestParentDisallowIntercept();

            if (scroller != null && !scroller.isFinished()) {
                scroller.abortAnimation();
            }

            // Adding 0.5 before the int cast rounds non-negative coordinates to the nearest pixel.
            lastTouchX = (int) (ev.getX() + 0.5f);
            lastTouchY = (int) (ev.getY() + 0.5f);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int x = (int) (ev.getX() + 0.5f);
            int y = (int) (ev.getY() + 0.5f);

            int dx = lastTouchX - x;
            // dy is positive when the finger moves up and negative when it moves down, which is
            // the sign onVerticalScroll tests.
            int dy = lastTouchY - y;

            // 当是一个垂直滚动时。防止ViewPager拦截事件
            if (!dragging && Math.abs(dy) > touchSlop && Math.abs(dx) <= Math.abs(dy)) {
                requestViewPagerDisallowIntercept();
                dragging = true;
            }
            // This runs on every move, even before the slop is passed.
            onVerticalScroll(dy);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void onVerticalScroll(int dy) {
        // 手指下滑是dy小于0，当RecyclerView滑动到顶部，尝试交给上面layout处理
        if (dy < 0) {
            if (isToTop()) {
                enableOuterNestedScroll();
            }
        }
    }

    public boolean isToTop() {
        LayoutManager lm = getLayoutManager();
        // Returns false when item 0 is not laid out, which covers a list scrolled well past its
        // first item.
        View topV = lm.findViewByPosition(0);
        if (topV != null) {
            // 第一个View顶部坐标大于等于0
            return topV.getY() >= 0;
        }
        return false;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // 快速滑动到第一屏，处理快速滑动时的快速反向滚动和fling
        if (dy < 0) {
            if (isToTop()) {
                onVerticalScroll(dy);
                // While the mirrored fling still runs, its current velocity is passed to the outer
                // list. getCurrVelocity is a magnitude, so the sign comes from whether the
                // mirror's y has gone negative, as it does for upward flings.
                if (scroller != null && scroller.computeScrollOffset() && scroller.getCurrY() != scroller.getFinalY()) {
                    int velocity = scroller.getCurrY() < 0 ? -(int) scroller.getCurrVelocity() : (int) scroller
                            .getCurrVelocity();
                    flingOuterRecyclerView(velocity);
                }
            }
        } else if (dy > 0) {
            // A downward scroll at the top means the user reversed direction, so the mirror is
            // stopped and its velocity is not forwarded later.
            if (isToTop() && scroller != null && !scroller.isFinished()) {
                // LayoutManager滚动到了第一个Item，用户尝试反向滚动。中断scroller
                scroller.abortAnimation();
            }
        }
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        boolean fling = super.fling(velocityX, velocityY);
        if (fling && scroller != null) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            // 为scroller记录速度和期待的滚动位置
            // 用于处理用户反向滚动时判断反向处理Fling
            scroller.fling(0, 0, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                    Integer.MAX_VALUE);
        }
        return fling;
    }

    @Override
    public void stopScroll() {
        if (scroller != null && !scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // The mirror is stopped before the real scroll, so a halted list does not later forward
        // stale velocity from onScrolled.
        super.stopScroll();
    }

    @Override
    public void computeScroll() {
        if (smoothScroller != null) {
            if (smoothScroller.computeScrollOffset()) {
                int[] consumed = new int[2];
                int currentY = smoothScroller.getCurrY();
                // Only the change since the last frame is scrolled: if currentY is 120 and
                // lastScrollY was 80, dy is 40, and if the parent consumes 30, this list scrolls
                // 10.
                int dy = currentY - lastScrollY;
                lastScrollY = currentY;
                dispatchNestedPreScroll(0, dy, consumed, new int[]{0, 0});
                scrollBy(0, dy - consumed[1]);
                // Nested scrolling ends once the animation finishes; otherwise the next frame is
                // requested so that computeScroll runs again.
                if (smoothScroller.isFinished()) {
                    stopNestedScroll();
                } else {
                    postInvalidateOnAnimation();
                }
            }
        }
    }

    /**
     * 平滑滚动
     *
     * @param distance 滚动的距离
     */
    public void smoothScrollTo(int distance) {
        if (smoothScroller == null) {
            smoothScroller = new OverScroller(getContext());
        }
        // distance is relative to the current position; lastScrollY is reset because startScroll
        // always begins at 0.
        lastScrollY = 0;
        // Nested scrolling is started first, so dispatchNestedPreScroll in computeScroll has a
        // parent to offer each step to.
        startNestedScroll(View.SCROLL_AXIS_VERTICAL);
        smoothScroller.startScroll(0, 0, 0, distance);
        invalidate();
    }

    /**
     * 尝试开启LinkageOutRecyclerView嵌套滚动
     */
    private void enableOuterNestedScroll() {
        ViewParent p = getParent();
        while (p != null) {
            if (p instanceof LinkageOutRecyclerView) {
                ((LinkageOutRecyclerView) p).setCanNestedScroll(true);
                break;
            }
            p = p.getParent();
        }
    }

    /**
     * 尝试将Outer RecyclerView 继续fling
     */
    private void flingOuterRecyclerView(int velocity) {
        // A zero velocity would not move the outer list, so the ancestor search is skipped.
        if (velocity == 0) {
            return;
        }
        ViewParent p = getParent();
        while (p != null) {
            if (p instanceof LinkageOutRecyclerView) {
                ((LinkageOutRecyclerView) p).fling(0, velocity);
                break;
            }
            p = p.getParent();
        }
    }

    private void requestParentDisallowIntercept() {
        // 请求最近的RecyclerView父控件不要拦截
        ViewParent p = getParent();
        while (p != null) {
            if (p instanceof RecyclerView) {
                p.requestDisallowInterceptTouchEvent(true);
                break;
            }
            p = p.getParent();
        }
    }

    private void requestViewPagerDisallowIntercept() {
        // 请求父控件不要拦截。尝试阻止ViewPager拦截
        ViewParent p = getParent();
        while (p != null) {
            if (p instanceof ViewPager) {
                p.requestDisallowInterceptTouchEvent(true);
                break;
            }
            p = p.getParent();
        }
    }

    public void setPreLoadListener(OnLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public OnLoadListener getLoadListener() {
        return loadListener;
    }

    @Override
    public boolean canChildScrollUp(ZYSwipeRefreshLayout parent, @Nullable View child) {
        // RecyclerView是否滑动到了最上面
        return !isToTop();
    }

    public interface OnLoadListener {
        void loadMore();
    }

}
