/*
 * Swipe-to-refresh container that lets its parent class see a move only when the drag is more
 * vertical than horizontal, points down, and the first child's outer list is already at its top;
 * every other move is left to the children. The down point is kept in lastX and lastY and moves
 * forward only on moves that pass these checks.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.support.extend.swipeRefreshLayout.MultiSwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LinkageRefreshLayout extends MultiSwipeRefreshLayout {

    private int lastX;
    private int lastY;

    public LinkageRefreshLayout(Context context) {
        super(context);
    }

    public LinkageRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int actionEvent = ev.getAction();
        int eventX = (int) ev.getX();
        int eventY = (int) ev.getY();
        switch (actionEvent) {

            case MotionEvent.ACTION_DOWN:
                lastY = eventY;
                lastX = eventX;
                break;
            case MotionEvent.ACTION_MOVE:
                int offsetY;
                int offsetX;
                offsetY = eventY - lastY;
                offsetX = eventX - lastX;
                // For a down at (100, 200) and a move to (110, 260), offsetX is 10 and offsetY is
                // 60, so the drag is downward and reaches the refresh logic if the outer list is
                // at its top; equal offsets are refused.
                if (Math.abs(offsetX) > Math.abs(offsetY)) {
                    return false;
                } else if (Math.abs(offsetX) < Math.abs(offsetY)) {
                    if (offsetY <= 0) {
                        return false;
                    } else {
                        if (!isOuterAtTop()) {
                            return false;
                        }
                        lastX = eventX;
                        lastY = eventY;
                    }
                } else {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


    /*
     *   若第一个子view是LinkageView,判断其外部RecyclerView是否已在顶部
     */
    private boolean isOuterAtTop() {
        // Without a LinkageView first child or its outer list, this returns false, so every move
        // is refused and no refresh starts from a drag.
        if (getChildAt(0) == null) {
            return false;
        }
        if (getChildAt(0) instanceof LinkageView) {
            LinkageView linkageView = (LinkageView) getChildAt(0);
            if (linkageView.getOutRecyclerView() != null) {
                return !linkageView.getOutRecyclerView().canScrollVertically(-1);
            }
        }
        return false;
    }
}
