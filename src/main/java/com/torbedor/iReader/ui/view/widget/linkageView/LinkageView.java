/*
 * Hosts a vertical LinkageOutRecyclerView that fills this FrameLayout, plus an optional float view
 * laid over it that is pinned at the top once the second-to-last list item scrolls past. A scroll
 * listener on the outer list calls updateFloatViewVisibility on every scroll. dispatchTouchEvent
 * gives special handling only to gestures that start on the visible float view: vertical drags go
 * to the outer list, and taps go to the children. Until setFloatView is called, floatView is null
 * and every event takes the default FrameLayout path.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.torbedor.iReader.tools.Util;

/**
 * 不规则联动View
 */
public class LinkageView extends FrameLayout {
    private LinkageOutRecyclerView outRecyclerView;
    private View                   floatView;
    /**
     * downPoint keeps the ACTION_DOWN position for the whole gesture, while downX/downY are
     * overwritten on each ACTION_MOVE, so dx and dy there are deltas from the previous event.
     */
    private Point                  downPoint   = new Point();
    private Point                  movePoint   = new Point();
    private int                    downX;
    private int                    downY;
    /**
     * isVerticalScroll is set once a move past touchSlop is mostly vertical, and it decides which
     * side receives the real ACTION_UP; isFloatTouched is reset on every ACTION_DOWN.
     */
    private boolean                isVerticalScroll;
    private boolean                isFloatTouched;
    private int                    touchSlop;

    public LinkageView(@NonNull Context context) {
        this(context, null);
    }

    public LinkageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LinkageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        outRecyclerView = new LinkageOutRecyclerView(context);
        outRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        outRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        outRecyclerView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        outRecyclerView.setItemAnimator(null);
        outRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Runs on every scroll step, so the float view is re-evaluated as soon as the
                // tracked item crosses either edge of the list.
                updateFloatViewVisibility(recyclerView);
            }
        });
        addView(outRecyclerView);

        ViewConfiguration configuration = ViewConfiguration.get(context);
        // The system's scaled touch slop, used to tell a drag from a tap.
        touchSlop = configuration.getScaledTouchSlop();
    }

    /**
     * 控制浮动View显示或隐藏
     */
    private void updateFloatViewVisibility(RecyclerView recyclerView) {
        if (floatView == null) {
            return;
        }
        if (recyclerView.getAdapter() instanceof LinkageOutRecyclerViewAdapter) {
            // The cast relies on the LinearLayoutManager installed in initView.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // The float view tracks the second-to-last adapter item: with 5 items that is position
            // 3, and with fewer than 2 items the position is negative and nothing changes.
            int floatViewPosition = recyclerView.getAdapter().getItemCount() - 2;
            if (floatViewPosition < 0) {
                return;
            }
            int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            // With 5 items and first visible position 4, item 3 has scrolled above the list, so
            // the float view shows pinned at y 0. It hides once the item lies below the last
            // visible position. While the item is on screen, neither branch runs and visibility
            // and Y stay as they are.
            if (floatViewPosition < firstVisibleItem) {
                if (floatView.getVisibility() != View.VISIBLE) {
                    floatView.setVisibility(View.VISIBLE);
                }
                floatView.setY(0);
            } else if (floatViewPosition > lastVisibleItem) {
                floatView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                downPoint.set(x, y);
                isVerticalScroll = false;
                isFloatTouched = false;
                // Only a touch inside the float view while it is VISIBLE takes the custom path;
                // every other gesture is ordinary FrameLayout dispatch until the next ACTION_DOWN.
                if (isTouchInFloatView(x, y)) {
                    isFloatTouched = true;
                }
                if (!isFloatTouched) {
                    return super.dispatchTouchEvent(ev);
                }
                // The down event goes to both the children and the outer list, so either can take
                // the rest of the gesture.
                dispatchToSelf(ev);
                dispatchToOutRecyclerView(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isFloatTouched) {
                    return super.dispatchTouchEvent(ev);
                }
                int dx = x - downX;
                int dy = y - downY;
                movePoint.set(x, y);
                // Moves are held back until the value Util.calculateA2B gives for the down point
                // and this point exceeds touchSlop, so small jitters stay a tap.
                if (Util.calculateA2B(downPoint, movePoint) > touchSlop) {
                    // Direction comes from the per-event delta: a move from (100,200) to (104,215)
                    // gives dx 4 and dy 15, so it counts as vertical.
                    if (Math.abs(dy) > Math.abs(dx)) {
                        isVerticalScroll = true;
                        // While the float view is not pinned, the outer list scrolls and has its
                        // nested scrolling switched on.
                        if (!isFloatViewAtTop()) {
                            // OutRecyclerView滑动，打开OutRecyclerView的内部滑动开关
                            outRecyclerView.setCanNestedScroll(true);
                            dispatchToOutRecyclerView(ev);
                        } else {
                            // When the float view is pinned, a downward finger move scrolls the
                            // outer list and resets the inner lists to position 0, and an upward
                            // move goes to the children instead.
                            if (dy > 0) {
                                // 向下滑动时，内部列表回到顶部
                                dispatchToOutRecyclerView(ev);
                                scrollInnerViewsToTop();
                            } else {
                                return super.dispatchTouchEvent(ev);
                            }
                        }
                    } else {
                        // 水平滑动的事件直接下发即可
                        super.dispatchTouchEvent(ev);
                    }
                }
                // Stored so that the next move's dx/dy are measured from this event.
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (!isFloatTouched) {
                    return super.dispatchTouchEvent(ev);
                }
                // After a vertical drag, the outer list gets the real UP to finish its scroll and
                // the children get ACTION_CANCEL, so no click fires. For a tap the roles swap.
                // setAction changes ev itself, so the order of the two dispatches matters.
                if (isVerticalScroll) {
                    dispatchToOutRecyclerView(ev);
                    // 改为ACTION_CANCEL发给自身
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(ev);
                } else {
                    // 点击事件，发给自身
                    super.dispatchTouchEvent(ev);
                    // 改为ACTION_CANCEL发给OutRecyclerView
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                    dispatchToOutRecyclerView(ev);
                }
                break;
            // Cancel and pointer events go only to the children.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                super.dispatchTouchEvent(ev);
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture, whatever the children
        // returned.
        return true;
    }

    public LinkageOutRecyclerView getOutRecyclerView() {
        return outRecyclerView;
    }

    /**
     * 设置浮动View
     */
    public void setFloatView(View floatView, int floatViewHeight) {
        // The float view is added after outRecyclerView, so it draws above the list, and its
        // height is fixed by floatViewHeight.
        this.floatView = floatView;
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, floatViewHeight);
        addView(this.floatView, layoutParams);
        outRecyclerView.setFloatView(floatView);
    }

    /**
     * 获取浮动View
     */
    public View getFloatView() {
        return floatView;
    }

    /**
     * 触摸事件是否落点在浮动View上
     */
    private boolean isTouchInFloatView(float x, float y) {
        if (floatView == null || floatView.getVisibility() != VISIBLE) {
            return false;
        }
        // getX/getY include translation, so the hit test uses the position set by setY; edges
        // count as inside.
        int l = (int) floatView.getX();
        int t = (int) floatView.getY();
        int r = l + floatView.getMeasuredWidth();
        int b = t + floatView.getMeasuredHeight();
        return x >= l && x <= r && y >= t && y <= b;
    }

    /**
     * 分发事件给自身
     */
    private boolean dispatchToSelf(MotionEvent ev) {
        // Calls the FrameLayout implementation directly, so this override is not re-entered.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 分发事件给OutRecyclerView
     */
    private boolean dispatchToOutRecyclerView(MotionEvent ev) {
        return outRecyclerView.dispatchTouchEvent(ev);
    }

    /**
     * 滑动内部View到顶部
     */
    private void scrollInnerViewsToTop() {
        // Only the last child of the outer list is checked. If it is a LinkageViewPager, each of
        // its LinkageInnerView pages with a visible mRecyclerView jumps to position 0.
        int index = outRecyclerView.getChildCount() - 1;
        if (outRecyclerView.getChildAt(index) != null && outRecyclerView.getChildAt(index) instanceof LinkageViewPager) {
            LinkageViewPager linkageViewPager = (LinkageViewPager) outRecyclerView.getChildAt(index);
            for (int i = 0; i < linkageViewPager.getChildCount(); i++) {
                View child = linkageViewPager.getChildAt(i);
                if (child instanceof LinkageInnerView) {
                    LinkageInnerView linkageInnerView = (LinkageInnerView) child;
                    if (linkageInnerView.mRecyclerView.getVisibility() == View.VISIBLE) {
                        linkageInnerView.mRecyclerView.scrollToPosition(0);
                    }
                }
            }
        }
    }

    /**
     * 浮动View是否在顶部
     */
    private boolean isFloatViewAtTop() {
        // An exact comparison that matches the setY(0) in updateFloatViewVisibility; any other Y
        // counts as not at the top.
        return floatView.getY() == 0;
    }
}
