/*
 * A ScrollView that over-drags its single child by laying it out again, shifted by a third of each
 * finger delta. This happens when the view is at its top or bottom scroll limit, or when the
 * content exactly fills the view. On release, the child animates back. originalRect holds the
 * child's bounds from before the first shift and also acts as the over-scrolled flag: a non-empty
 * rect means the child is displaced. Over-drag only runs when the over-scroll mode allows it, and
 * super.onTouchEvent still sees every event for normal scrolling.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {


    public static final String TAG = "ReboundScrollView";

    private View contentView;
    private GestureDetector gestureDetector;
    private GestureDetector.SimpleOnGestureListener gestureListener;

    private float lastTouchY;
    private Rect originalRect = new Rect();

    public ReboundScrollView(Context context) {
        super(context);
        initGesture();
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public ReboundScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    private void initGesture() {
        gestureListener = new ReboundScrollGestureListener(this);
        gestureDetector = new GestureDetector(getContext(),gestureListener);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // contentView is captured only once, after inflation, so a child added later in code is
        // not picked up here.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Recording the touch-down Y makes the first MOVE delta in handleTouch start from the
        // finger-down point.
        if(ev.getAction() == MotionEvent.ACTION_DOWN){
            lastTouchY = ev.getY();
        }

        // Only compares heights when a child was found in onFinishInflate.
        return ( gestureDetector.onTouchEvent(ev) && contentView != null && contentView.getMeasuredHeight() == getHeight() )
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // handleTouch runs before the ScrollView's own handling, so the layout shift and normal
        // scrolling can both apply to the same event.
        if (contentView != null && canOverScroll()) {
            handleTouch(event);
        }
        return super.onTouchEvent(event);
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                float touchY = event.getY();
                int offsetY = (int) (touchY - lastTouchY);
                // Zero deltas are skipped. A non-zero delta shifts the child only at a scroll edge
                // in the matching direction, or when the content height equals the view height.
                if (Math.abs(offsetY) != 0 && (isAtScrollEdge(offsetY) || isContentFillHeight())){
                    // The bounds are recorded only on the first shift, so later shifts cannot move
                    // the rebound target.
                    if(originalRect.isEmpty()){
                        originalRect.set(contentView.getLeft(),contentView.getTop(),contentView.getRight(),contentView.getBottom());
                    }
                    // Integer division truncates toward zero: a 5px move shifts the child by 1px,
                    // while moves of 2px or -2px shift it by nothing.
                    contentView.layout(contentView.getLeft(),
                            contentView.getTop() + offsetY / 3,
                            contentView.getRight(),
                            contentView.getBottom() + offsetY / 3);
                }
                // lastTouchY advances on every move, even when no shift happened, so deltas are
                // always per event.
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_UP:
                if(isOverScrolled()){
                    reboundToOrigin();
                }
                break;
        }
    }

    /**
     * Callers should check isOverScrolled first, as handleTouch does. The child is laid out at its
     * original bounds immediately, and the translate animation only changes how it is drawn over
     * 200 ms. Clearing the rect ends the over-scrolled state.
     */
    public void reboundToOrigin() {
        TranslateAnimation animation = new TranslateAnimation(0,0,contentView.getTop(),originalRect.top);
        animation.setDuration(200);
        contentView.startAnimation(animation);

        contentView.layout(originalRect.left,originalRect.top,originalRect.right,originalRect.bottom);
        originalRect.setEmpty();
    }

    public boolean isOverScrolled() {
        return !originalRect.isEmpty();
    }

    private boolean isAtScrollEdge(int offsetY) {
        // Example: a 1500px child in a 1000px view gives a scrollable height of 500, so at scrollY
        // 500 an upward drag (negative offset) counts as being at the edge.
        int scrollableHeight = contentView.getMeasuredHeight() - getHeight();
        int currentScrollY = getScrollY();
        return (currentScrollY == 0 && offsetY > 0) || (currentScrollY == scrollableHeight && offsetY < 0);
    }

    private boolean isContentFillHeight(){
        return contentView.getMeasuredHeight() == getHeight();
    }

    private boolean canOverScroll() {
        // && binds tighter than ||, so OVER_SCROLL_ALWAYS is enough on its own.
        // OVER_SCROLL_IF_CONTENT_SCROLLS also needs a positive scroll distance, and
        // OVER_SCROLL_NEVER always yields false.
        return getOverScrollMode() == OVER_SCROLL_ALWAYS
                || getOverScrollMode() == OVER_SCROLL_IF_CONTENT_SCROLLS
                && getOverScrollDistance() > 0;
    }

    private int getOverScrollDistance() {

        // This is the child height minus the padded inner height, clamped at zero. Example: a
        // 1200px child in a 1000px view with 20px top and bottom padding gives 1200 - 960 = 240.
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getHeight()
                -(getHeight() - getPaddingBottom() - getPaddingTop())) : 0;
    }
}
