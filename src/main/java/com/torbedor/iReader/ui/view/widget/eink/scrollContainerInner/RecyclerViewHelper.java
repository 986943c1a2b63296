/*
 * Lets the page buttons step a vertical RecyclerView page by page, and reports its scroll events.
 * A forward step puts the first item of the next page at the top and pushes that position on a
 * stack. A backward step pops the current page and returns to the one below it, falling back to
 * pixel scrolling when the stack is empty. The runnable given to the constructor is posted after
 * any adapter change that happens while the list is not at the top.
 */
package com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.Stack;

public class RecyclerViewHelper extends AbstractViewHelper<RecyclerView> {
    /**
     * Set when a page jump uses scrollToPositionWithOffset. The next layout change then calls
     * notifyOnScrolled, unless onScrolled already did so and cleared the flag.
     */
    boolean scrollPending;
    RecyclerView.AdapterDataObserver dataObserver;

    /**
     * Reused by jumpPrePageInner to hold the decorated bounds of the first child.
     */
    private Rect tempRect = new Rect();
    // 向下翻页时跳到的位置，向上翻页时使用
    private Stack<Integer> pageStack = new Stack<>();

    public RecyclerViewHelper(final RecyclerView view, final Runnable runnable) {
        super(view);
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollPending = false;
                notifyOnScrolled();
            }
        });
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // 首次布局时注册数据监听
                if (dataObserver == null) {
                    dataObserver = new RecyclerView.AdapterDataObserver() {
                        @Override
                        public void onChanged() {
                            postIfNotAtTop(runnable);
                        }

                        @Override
                        public void onItemRangeChanged(int positionStart, int itemCount) {
                            postIfNotAtTop(runnable);
                        }

                        @Override
                        public void onItemRangeInserted(int positionStart, int itemCount) {
                            postIfNotAtTop(runnable);
                        }

                        @Override
                        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                            postIfNotAtTop(runnable);
                        }

                        @Override
                        public void onItemRangeRemoved(int positionStart, int itemCount) {
                            postIfNotAtTop(runnable);
                        }
                    };
                    // The adapter must be set before the first layout, since getAdapter() is used
                    // here without a null check.
                    view.getAdapter().registerAdapterDataObserver(dataObserver);
                }
                if (scrollPending) {
                    scrollPending = false;
                    notifyOnScrolled();
                }
            }
        });
    }

    /**
     * Posting runs the runnable after the current change is handled. When the list is at the top,
     * or the runnable is null, nothing is posted.
     */
    final void postIfNotAtTop(final Runnable runnable) {
        if (runnable != null && !isAtTop()) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        }
    }

    @Override
    protected void onScrollByThumb() {
        super.onScrollByThumb();
        // Dragging the thumb leaves the recorded pages behind, so the next backward steps fall
        // back to pixel scrolling.
        pageStack.clear();
    }

    @Override
    protected int getContentLength() {
        return view.computeVerticalScrollRange();
    }

    @Override
    protected int getScrollOffset() {
        return view.computeVerticalScrollOffset();
    }

    @Override
    public void jumpNextPageInner() {
        LinearLayoutManager linearLayoutManager = getLinearLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        // Example: with items 0 to 5 fully visible out of 20, item 6 moves to the top and 6 is
        // pushed. If item 5 is already the last item, nothing happens.
        int lastCompletelyVisibleItemPosition = linearLayoutManager.findLastCompletelyVisibleItemPosition();

        // 没有完全可见的item时（item可能比一页还高），按可见item处理
        if (lastCompletelyVisibleItemPosition == RecyclerView.NO_POSITION) {
            int firstPos = linearLayoutManager.findFirstVisibleItemPosition();
            int lastPos = linearLayoutManager.findLastVisibleItemPosition();
            // A single visible item taller than the page is paged by pixels, and the stack is
            // cleared because positions no longer mark page starts.
            if (firstPos == lastPos) {
                view.scrollBy(0, getPageOffset());
                pageStack.clear();
            } else {
                // When several items are only partly visible, the last one moves to the top.
                lastCompletelyVisibleItemPosition = lastPos;
                scrollPending = true;
                linearLayoutManager.scrollToPositionWithOffset(lastCompletelyVisibleItemPosition, 0);
                pageStack.push(lastCompletelyVisibleItemPosition);
            }
        } else {
            if (lastCompletelyVisibleItemPosition + 1 >= linearLayoutManager.getItemCount()) {
                return;
            }
            lastCompletelyVisibleItemPosition += 1;
            scrollPending = true;
            linearLayoutManager.scrollToPositionWithOffset(lastCompletelyVisibleItemPosition, 0);
            pageStack.push(lastCompletelyVisibleItemPosition);
        }
    }

    @Override
    public void jumpPrePageInner() {
        LinearLayoutManager linearLayoutManager = getLinearLayoutManager();
        if (linearLayoutManager == null) {
            return;
        }
        if (!pageStack.empty()) {
            // 第一个出栈元素是当前页
            pageStack.pop();
        }
        // With no earlier page recorded, it scrolls up by the room above the first child. For
        // example, a view 800 tall whose first child ends at 200 scrolls up 600, and a first child
        // whose top is exactly 0 counts as a full view height. A non-positive result, or a first
        // child taller than the view, uses getPageOffset() instead.
        if (pageStack.empty()) {
            int lastScroll;
            if (view.getChildCount() == 0) {
                return;
            }
            View child = view.getChildAt(0);
            view.getDecoratedBoundsWithMargins(child, tempRect);
            int top = tempRect.top != 0 ? tempRect.bottom : 0;
            lastScroll = view.getHeight() - top;
            if (lastScroll <= 0 || child.getHeight() > view.getHeight()) {
                lastScroll = getPageOffset();
            }
            view.scrollBy(0, -lastScroll);
        } else {
            linearLayoutManager.scrollToPositionWithOffset(pageStack.peek(), 0);
        }
    }

    /**
     * Returns null unless the layout manager is a vertical LinearLayoutManager, which turns both
     * page jumps into no-ops.
     */
    private LinearLayoutManager getLinearLayoutManager() {
        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return null;
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        if (linearLayoutManager.getOrientation() !=LinearLayoutManager.VERTICAL) {
            return null;
        }
        return linearLayoutManager;
    }

    @Override
    public void invalidPageRecord() {
        pageStack.clear();
    }
}
