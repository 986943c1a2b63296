/*
 * Lets the first child be dragged vertically past its scroll limits and springs it back when
 * released. onInterceptTouchEvent takes over a gesture once the finger has moved beyond the touch
 * slop and the child cannot scroll further in that direction. onTouchEvent then shifts the child's
 * translationY by a third of each finger delta and reports that step to an optional listener. On
 * ACTION_UP the translation is animated back to zero over 200 ms. lastTouchY and isDragging are
 * shared by interception and touch handling, and ACTION_DOWN resets them.
 */
package com.torbedor.iReader.ui.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ReboundFrameLayout extends FrameLayout {


    public static final String TAG = "ReboundFrameLayout";

    View contentView;
    private GestureDetector gestureDetector;
    private float lastTouchY;
    private int touchSlop;
    private boolean isDragging;

    /**
     * extraY is the translation added by a single move step, already divided by three, not the
     * total displacement.
     */
    public interface OnInnerViewTranslationListener{
        void onInnerViewTranslationYChanged(float extraY);
        void onReleaseDrag();
    }

    public ReboundFrameLayout(Context context) {
        super(context);
        initGesture();
    }

    public ReboundFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGesture();
    }

    public ReboundFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGesture();
    }

    private void initGesture() {
        gestureDetector = new GestureDetector(getContext(),new ReboundFrameGestureListener(this));
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * Of the addView overloads, only this single-argument one is overridden to refresh
     * contentView.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        updateContentView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateContentView();
    }

    /**
     * The content view is always the child at index 0. With no children, the previous value is
     * kept.
     */
    private void updateContentView() {
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float y = ev.getY();
        final int offsetY;

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                isDragging = false;
                offsetY = 0;
                lastTouchY = y;
                break;
            default:
                offsetY = (int) (y-lastTouchY);
                // Moves inside the slop defer to FrameLayout without updating lastTouchY, so small
                // moves add up. Example: with a slop of 8, three moves of 3px give offsets 3, 6
                // and 9, and only the third one counts as dragging.
                if (Math.abs(offsetY) < touchSlop) {
                    return super.onInterceptTouchEvent(ev);
                }
                isDragging = true;
                lastTouchY = y;
                break;
        }

        // Interception needs the gesture detector to report the event handled and the child to be
        // at its edge in the direction of offsetY. On ACTION_DOWN offsetY is 0, so isAtScrollEdge
        // is false and a down event is never intercepted here.
        return (gestureDetector.onTouchEvent(ev) && isAtScrollEdge(offsetY))
                || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return (hasContentView() && handleTouch(event)) || super.onTouchEvent(event);
    }

    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_MOVE:
                float touchY = event.getY();
                int offsetY = (int) (touchY - lastTouchY);

                // This branch covers a drag that reached onTouchEvent without going through
                // interception first. The slop is removed from the first counted offset so the
                // content does not jump: with an offset of 20 and a slop of 8, the drag starts at
                // 12.
                if (!isDragging && Math.abs(offsetY) > touchSlop){
                    isDragging = true;
                    offsetY = offsetY > 0 ? offsetY - touchSlop : offsetY + touchSlop;
                }

                // lastTouchY only moves when a shift is applied. Otherwise the delta keeps growing
                // from the last applied position.
                if(isDragging && isAtScrollEdge(offsetY)){
                    lastTouchY = touchY;
                    // The translation is damped to a third of the finger movement: a 30px move
                    // shifts the child by 10px.
                    contentView.setTranslationY(contentView.getTranslationY() + offsetY / 3f);
                    if(innerViewListener != null){
                        innerViewListener.onInnerViewTranslationYChanged( offsetY / 3f);
                    }
                    return true;
                }


                break;
            case MotionEvent.ACTION_UP:
                // Returns whether a rebound animation was started. Any action other than MOVE and
                // UP returns false.
                return reboundToOrigin();
        }

        return false;
    }

    /**
     * Returns false with nothing animated when there is no content or it is already at translation
     * 0.
     */
    public boolean reboundToOrigin() {
        if (contentView != null && contentView.getTranslationY() != 0) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(contentView,
                    "translationY", contentView.getTranslationY(), 0);
            animator.addUpdateListener(new ReboundFrameAnimatorListener(this));
            animator.addListener(new ReboundFrameAnimatorAdapter(this));
            animator.setDuration(200);
            animator.start();
            return true;
        }
        return false;
    }

    /**
     * A positive offset (finger moving down) counts only when the child cannot scroll up any
     * further. A negative offset counts only when it cannot scroll down. A zero offset is never at
     * an edge.
     */
    private boolean isAtScrollEdge(int offsetY) {

        if (contentView == null) {
            return false;
        }

        boolean atScrollEdge = (offsetY>0) && !contentView.canScrollVertically(-1);
        if (!atScrollEdge) {
            atScrollEdge = (offsetY<0) && !contentView.canScrollVertically(1);
        }

        return atScrollEdge;
    }

    private boolean hasContentView() {
        return contentView != null;
    }

    OnInnerViewTranslationListener innerViewListener;
    public void setOnInnerViewTranslationListener(OnInnerViewTranslationListener listener){
        this.innerViewListener = listener;

    }
}
