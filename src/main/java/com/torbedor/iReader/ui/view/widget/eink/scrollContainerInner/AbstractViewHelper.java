/*
 * Adapts a scrollable view to an e-ink scrollbar. Subclasses report content length and scroll
 * offset, and this base turns them into a 0–1 thumb position, converts thumb drags into clamped
 * scroll distances, and skips page jumps at either end. Runnables added with addOnScrolledListener
 * run when a subclass calls notifyOnScrolled, which is how the scrollbar moves its thumb after a
 * scroll.
 */
package com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.app.CONSTANT;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractViewHelper<T extends View> {
    /*package*/ T view;
    /**
     * Created on first registration; a Runnable already present is not added a second time.
     */
    private List<Runnable> listeners;

    public AbstractViewHelper(T view) {
        this.view = view;
        if (view == null) {
            throw new IllegalArgumentException("View 参数不能为空");
        }
    }

    protected void scrollBy(int dir) {
        view.scrollBy(0, dir);
    }

    protected void onScrollByThumb() {
    }

    public void addOnScrolledListener(Runnable r) {
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        if (!listeners.contains(r)) {
            listeners.add(r);
        }
    }

    public void updateMarginBottom(int bottomMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        if (lp.bottomMargin != bottomMargin) {
            lp.bottomMargin = bottomMargin;
            view.requestLayout();
        }
    }

    /**
     * Offset divided by the scroll range, clamped to [0, 1]; a range of 0 gives 0. For example,
     * offset 250 of range 1000 gives 0.25.
     */
    public float getScrollbarPositon() {
        final int range = getScrollRange();
        float fraction = 0;
        if (range > 0) {
            fraction = (0 + getScrollOffset()) / (float) range;
        }
        fraction = Math.max(0, fraction);
        fraction = Math.min(1, fraction);
        return fraction;
    }

    protected abstract int getContentLength();

    protected abstract int getScrollOffset();

    public final void jumpPrePage() {
        if (isAtTop()) return;
        jumpPrePageInner();
    }

    protected abstract void jumpPrePageInner();

    public final void jumpNextPage() {
        if (isAtBottom()) return;
        jumpNextPageInner();
    }

    protected abstract void jumpNextPageInner();

    /**
     * Maps a thumb movement onto the content. With range 2000 and track 400, a 20 px drag scrolls
     * 100 px. The distance is clamped so the offset stays within [0, range], so from offset 1950
     * it becomes 50. Nothing happens when the track has no length.
     */
    public final void scrollBy(float startY, float endY, int trackLength) {
        if (trackLength <= 0) return;
        final int range = getScrollRange();
        int dy = (int) (range * (((endY - startY) / (float) trackLength)));
        final int offset = getScrollOffset();
        if (offset + dy < 0) {
            dy = -offset;
        } else if (offset + dy > range) {
            dy = range - offset;
        }
        scrollBy(dy);
        onScrollByThumb();
    }

    protected final void notifyOnScrolled() {
        if (listeners != null && !listeners.isEmpty()) {
            for (Runnable r : listeners) {
                r.run();
            }
        }
    }

    /**
     * Content length minus the view height and vertical padding, never below 0.
     */
    private int getScrollRange() {
        return Math.max(0,
                getContentLength() - view.getHeight() - view.getPaddingBottom() - view.getPaddingTop());
    }

    /**
     * A page step is the view height less CONSTANT.DP_24, so consecutive pages share a strip of
     * that size.
     */
    protected int getPageOffset() {
        return Math.max(0, view.getHeight() - CONSTANT.DP_24);
    }

    /**
     * The thumb is shown only when content exceeds twice the padded view height; with an inner
     * height of 500, content of 1001 shows it.
     */
    public boolean shouldShowScrollbarIcon() {
        return getContentLength() > (view.getHeight() - view.getPaddingBottom() - view.getPaddingTop()) * 2;
    }

    public boolean isAtTop() {
        return !view.canScrollVertically(-1);
    }

    public boolean isAtBottom() {
        return !view.canScrollVertically(1);
    }

    public void invalidPageRecord() {
    }
}
