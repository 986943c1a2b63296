/*
 * A ZYViewPager that stops intercepting mostly vertical drags, so they reach its pages. It also
 * keeps each visible LinkageInnerView loading view centred in the part of the pager that is on
 * screen. Positions are recomputed after each layout and each vertical offset, because both change
 * which part is visible.
 */
package com.torbedor.iReader.ui.view.widget.linkageView;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.torbedor.iReader.ui.extension.view.ZYViewPager;

public class LinkageViewPager extends ZYViewPager {

    private int  downX;
    private int  downY;
    private int  touchSlop;
    /**
     * Filled by getLocalVisibleRect on each update instead of being allocated every time.
     */
    private Rect visibleRect;

    public LinkageViewPager(Context context) {
        this(context, null);
    }

    public LinkageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        visibleRect = new Rect();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Adding 0.5f rounds non-negative coordinates to the nearest pixel.
            downX = (int) (ev.getX() + 0.5f);
            downY = (int) (ev.getY() + 0.5f);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            int moveX = (int) (ev.getX() + 0.5f);
            int moveY = (int) (ev.getY() + 0.5f);
            int dx = downX - moveX;
            int dy = downY - moveY;
            // Down at (100,200) and a move at (110,230) give dx -10 and dy -30. With a slop below
            // 30 this returns false and the move goes to the page. Every other move falls through
            // to ZYViewPager's own decision.
            if (Math.abs(dy) > touchSlop && Math.abs(dx) < Math.abs(dy)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 当上下移动的时候重新设置子View的位置
     */
    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        updateLoadingViewPositions();
    }

    /**
     * 当LinkageViewPager设置Layout的时候，重新设置子View的位置
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateLoadingViewPositions();
    }

    /**
     * 重置加载提示视图的位置
     */
    private void updateLoadingViewPositions() {
        // getLocalVisibleRect returns false when no part of the pager is visible, and then no
        // loading view is moved.
        boolean result = getLocalVisibleRect(visibleRect);
        if (result) {
            for (int i = 0; i < getChildCount(); i++) {
                View childView = getChildAt(i);
                if (childView instanceof LinkageInnerView) {
                    LinkageInnerView innerView = (LinkageInnerView) childView;
                    if (innerView.mLoadingView != null && innerView.mLoadingView.getVisibility() == VISIBLE) {
                        // A visible rect from 300 to 900 has its centre at 600, so a 100-pixel
                        // loading view gets y 550. A negative result is clamped to 0, so the view
                        // never starts above the pager's top.
                        int y = visibleRect.centerY() - innerView.mLoadingView.getHeight() / 2;
                        if (y < 0) {
                            y = 0;
                        }
                        innerView.mLoadingView.setY(y);
                    }
                }
            }
        }
    }
}
