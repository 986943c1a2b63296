/*
 * Draws a draggable thumb for an AbstractViewHelper and turns touches into scrolling. The owner
 * passes touch events to handleTouchEvent and calls onLayoutChanged after layout, which decides
 * whether the thumb shows and where it goes. The helper's scrolled listener then moves it
 * vertically as the content scrolls. Dragging the thumb scrolls in proportion, while a swipe
 * elsewhere on the bar jumps a page.
 */
package com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.CONSTANT;
import com.torbedor.iReader.tools.ResourceUtils;

public class EinkScrollBar extends View {

    private AbstractViewHelper<?> viewHelper;
    private Drawable thumbDrawable;
    private int rightMargin;
    private int bottomMargin;
    private int topMargin;

    private int thumbWidth;
    /*package*/ int thumbHeight;

    /**
     * Empty means the thumb is hidden; drawing, hit tests and listener updates all check this.
     */
    Rect thumbBounds;

    /**
     * Set once a touch that missed the thumb moves past touchSlop on either axis.
     */
    private boolean dragging;
    private float lastY;
    private boolean thumbPressed;

    private float downX;
    private float downY;
    private int touchSlop;

    public EinkScrollBar(Context context, boolean left) {
        super(context);
        this.rightMargin = left ? CONSTANT.DP_2 : CONSTANT.DP_1;
        this.bottomMargin = 0;
        this.topMargin = 0;
        this.thumbWidth = CONSTANT.DP_16;
        this.thumbHeight = ResourceUtils.getDimensionPixelSize2(R.dimen.dp_60);
        this.thumbDrawable = ResourceUtils.getDrawable2(R.drawable.ic_scrollbar_thumb);
        this.thumbBounds = new Rect();
        this.touchSlop = ViewConfiguration.get(this.getContext()).getScaledTouchSlop();
    }

    public void setMarginVer(int topMargin, int bottomMargin){
        this.topMargin = topMargin;
        this.bottomMargin = bottomMargin;
    }

    public void setViewHelper(AbstractViewHelper<?> helper) {
        this.viewHelper = helper;
        if (viewHelper != null) {
            // Only repositions the thumb vertically; its horizontal placement comes from
            // onLayoutChanged.
            viewHelper.addOnScrolledListener(new Runnable() {
                @Override
                public void run() {
                    if (!thumbBounds.isEmpty()) {
                        EinkScrollBar.this.thumbBounds.top = getThumbTop();
                        EinkScrollBar.this.thumbBounds.bottom = thumbBounds.top + thumbHeight;
                        invalidate();
                    }
                }
            });
        }
    }

    /**
     * 处理 ScrollBar 滚动拖动事件
     *
     * @return 是否消费了该事件
     */
    public boolean handleTouchEvent(MotionEvent event) {
        // Coordinates are compared with this view's bounds in the parent's space and then made
        // local, so the event must be in parent coordinates.
        if (event == null) return false;
        if (getVisibility() != VISIBLE) return false;

        float x = event.getX();
        float y = event.getY();
        if (x < getLeft() || x > getRight()
                || y < getTop() || y > getBottom()) {
            return false;
        } else {
            x -= getLeft();
            y -= getTop();
        }

        switch (event.getAction()) {
            // The start point is recorded even when the thumb is missed, so later moves can still
            // turn into a swipe.
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastY = y;
                dragging = false;
                thumbPressed = isThumbHit(x, y);
                if (thumbPressed) {
                    return true; // 接管事件
                } else {
                    return false;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // A swipe's direction follows its larger axis: rightward or downward goes to the
                // previous page, leftward or upward to the next. A thumb press ending here just
                // consumes the event.
                if (dragging || thumbPressed) {
                    if (dragging && viewHelper != null) {
                        float dx = x - downX;
                        float dy = y - downY;
                        boolean move = Math.abs(dx) > Math.abs(dy) ? x > downX : y > downY;
                        if (move) {
                            viewHelper.jumpPrePage();
                        } else {
                            viewHelper.jumpNextPage();
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            case MotionEvent.ACTION_MOVE:
                if (thumbPressed) {
                    if (viewHelper != null) {
                        // Scrolls by the change since the last move, not since the down event, so
                        // each step adds only its own increment.
                        viewHelper.scrollBy(lastY, y, getTrackLength());

                        lastY = y;
                    }
                    return true; // 接管该事件
                } else {
                    if (!dragging) {
                        float dx = x - downX;
                        float dy = y - downY;
                        dragging = Math.abs(dx) > touchSlop
                                || Math.abs(dy) > touchSlop;
                    }
                    return dragging;
                }
        }
        return false;
    }

    /**
     * The thumb sits rightMargin from the right edge, thumbWidth wide, at the height given by the
     * scroll position. It is cleared when the helper says the content is too short.
     */
    public void onLayoutChanged() {
        if (viewHelper != null) {
            if (viewHelper.shouldShowScrollbarIcon()) {
                final int right = getWidth() - rightMargin;
                final int top = getThumbTop();
                thumbBounds.set(right - thumbWidth, top, right, top + thumbHeight);
            } else {
                thumbBounds.setEmpty();
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (thumbBounds.isEmpty()) return;

        thumbDrawable.setBounds(thumbBounds);
        thumbDrawable.draw(canvas);
    }

    /**
     * For example, height 600, thumb 60 and no margins give a track of 540, so position 0.5 puts
     * the top at 270.
     */
    final int getThumbTop() {
        if (viewHelper != null) {
            return topMargin + (int) (viewHelper.getScrollbarPositon() * getTrackLength());
        } else {
            return 0;
        }
    }

    private int getTrackLength() {
        return (getHeight() - thumbHeight - bottomMargin - topMargin);
    }

    /**
     * The hit area is widened by rightMargin on both sides horizontally but not vertically.
     */
    private boolean isThumbHit(float x, float y) {
        final int extra = rightMargin;
        return !thumbBounds.isEmpty()
                && x >= thumbBounds.left - extra && x <= thumbBounds.right + extra
                && y >= thumbBounds.top && y <= thumbBounds.bottom;
    }
}
