/*
 * Connects an AccordantListView to the scrollbar. Content length and offset are estimated from the
 * first child's height times row counts, assuming all rows share that height. Every list scroll is
 * forwarded to the scrolled listeners. Paging works by selecting rows for next and by scrolling a
 * pixel distance for previous.
 */
package com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner;

import android.os.Build;
import android.view.View;
import android.widget.AbsListView;

import com.torbedor.iReader.read.Search.AccordantListView;

public class AccordantListViewHelper extends AbstractViewHelper<AccordantListView> {

    /**
     * Measured height of the first visible child, kept once it is nonzero; while it is 0 it is
     * measured again on each call, and all estimates are 0.
     */
    private int cachedItemHeight = 0;

    public AccordantListViewHelper(AccordantListView view) {
        super(view);
        view.addOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                notifyOnScrolled();
            }
        });
    }

    @Override
    protected int getContentLength() {
        if (view.getAdapter() == null) {
            return 0;
        }
        // 以首个子项高度估算总长度
        return getItemHeight() * view.getAdapter().getCount();
    }

    /**
     * For example, first visible position 5, row height 100 and child top -30 give 470.
     */
    @Override
    protected int getScrollOffset() {
        final int childIndex = view.getFirstVisiblePosition();
        final View child = view.getChildAt(0);
        final int childTop = child == null ? 0 : child.getTop();
        // Estimated offset: rows above times row height, plus the top of the first visible
        // child.
        return childIndex * getItemHeight() + childTop;
    }

    private int getItemHeight() {
        if (cachedItemHeight != 0) return cachedItemHeight;
        int height = 0;
        final View child = view.getChildAt(0);
        if (child != null) height = child.getMeasuredHeight();
        cachedItemHeight = height;
        return cachedItemHeight;
    }

    /**
     * If the last visible row ends exactly at the list's bottom, it is fully shown, so the
     * following row is selected to come to the top, or the final row if none follows. Otherwise
     * the partly shown last row is selected so that it is seen whole.
     */
    @Override
    public void jumpNextPageInner() {
        if (view.getAdapter() == null) return;
        int pos = view.getLastVisiblePosition();
        android.view.View child = view.getChildAt(pos - view.getFirstVisiblePosition());
        if (child != null && child.getBottom() == view.getMeasuredHeight()) {
            pos++;
            if (pos < view.getAdapter().getCount()) {
                view.setSelection(pos);
            } else {
                view.setSelection(pos -1);
            }
        } else {
            view.setSelection(pos);
        }
    }

    /**
     * On API 19 and later scrollListBy moves the list items; older versions fall back to shifting
     * the view's own scroll position.
     */
    @Override
    protected void scrollBy(int dir) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.scrollListBy(dir);
        } else {
            view.scrollBy(0, dir);
        }
    }

    @Override
    public boolean isAtTop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return !view.canScrollList(-1);
        } else {
            return super.isAtTop();
        }
    }

    @Override
    public boolean isAtBottom() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return !view.canScrollList(1);
        } else {
            return super.isAtBottom();
        }
    }

    /**
     * Scrolls up by the list height. When the first row is partly hidden (its top is not 0), the
     * step is shortened by that row's height, so height 800 and row 100 give 700.
     */
    @Override
    public void jumpPrePageInner() {
        if (view.getAdapter() == null || view.getAdapter().getCount() == 0) return;
        final View child = view.getChildAt(0);
        int offset = child == null || child.getTop() == 0 ? 0 : child.getMeasuredHeight();
        int dy = view.getHeight() - offset;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            view.scrollListBy(-dy);
        } else {
            view.scrollBy(0, -dy);
        }
    }
}
