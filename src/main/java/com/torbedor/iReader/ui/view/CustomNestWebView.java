/*
 * A web view that lets a downward pull drag the enclosing InterceptScrollViewPager. On first
 * attach it finds the nearest such ancestor. During a mostly vertical downward drag, while the
 * page is at its top and the pager cannot spread, it moves the pager by the drag distance and
 * consumes the event. It also records scrollY and forwards scroll deltas to an
 * OnScrollChangedListener for the ILibraryTabLinkageItem contract. canScrollUp defers to the pager
 * once the page itself cannot scroll up.
 */
package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.ui.view.widget.ILibraryTabLinkageItem;
import com.torbedor.iReader.ui.view.widget.OnScrollChangedListener;

public class CustomNestWebView extends CustomWebView implements ILibraryTabLinkageItem {

    /**
     * Latest vertical offset from onScrollChanged, returned by getCustomScrollY.
     */
    private int scrollY;
    /**
     * numberX and numberY add up the absolute movement on each axis since ACTION_DOWN, to tell
     * whether a drag is mostly vertical.
     */
    private float lastX, lastY, numberX, numberY;
    private float touchSlop;
    private InterceptScrollViewPager viewPager;

    private OnScrollChangedListener scrollListener;
    private float downY;
    /**
     * Y where the current pull began, or -1 when no pull is in progress.
     */
    private float pullStartY = -1;
    /**
     * The ancestor search runs only on the first attach; a later reattach keeps the pager found
     * then.
     */
    private boolean needsParentLookup = true;

    public CustomNestWebView(Context context, boolean hideZoom) {
        super(context, hideZoom);
        showDealingTip();
    }

    public CustomNestWebView(Context context) {
        super(context);
        showDealingTip();
    }

    public CustomNestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        showDealingTip();
    }

    /**
     * When this view cannot scroll up itself, the scroll-top state of the
     * enclosing {@link InterceptScrollViewPager} is returned instead.
     */
    @Override
    public boolean canScrollUp() {
        boolean schemaCompatScroll = ViewCompat.canScrollVertically(this, -1);
        if (schemaCompatScroll == false && viewPager != null) {
            return viewPager.isScrollTop();
        }
        return schemaCompatScroll;
    }

    @Override
    public int getCustomScrollY() {
        return scrollY;
    }

    @Override
    public void setOnScrollChangedListener(OnScrollChangedListener onScrollChangedListener) {
        scrollListener = onScrollChangedListener;
    }


    private void showDealingTip() {
        // Half the system touch slop, divided as int before the float assignment, so a slop of 15
        // gives 7.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop() / 2;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        scrollY = t;
        if (scrollListener != null) {
            // The listener receives deltas, not absolute positions, before the superclass handles
            // the change.
            scrollListener.onScrollChanged(this, l - oldl, t - oldt);
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * 當组件被添加到当前视图树时触发，重写该方法，可以获取到ViewPager
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (needsParentLookup == true) {
            needsParentLookup = false;
            ViewParent parent = getParent();
            // Walks up the parents until an InterceptScrollViewPager is found; with none,
            // viewPager stays null and the pull behavior stays off.
            while (parent != null) {
                if (parent instanceof InterceptScrollViewPager) {
                    viewPager = (InterceptScrollViewPager) parent;
                    break;
                } else {
                    parent = parent.getParent();
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        boolean needIntercept = false;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                // Every gesture starts with cleared accumulators and no pull origin.
                numberX = numberY = 0;
                downY = event.getY();
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_CANCEL:
                numberX = numberY = 0;
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_UP:
                numberX = numberY = 0;
                pullStartY = -1;
                break;
            case MotionEvent.ACTION_MOVE:

                numberX += Math.abs(event.getX() - lastX);
                numberY += Math.abs(event.getY() - lastY);

                // Example: downY 100, pager offset 0, touchSlop 7; a mostly vertical move to y 110
                // passes because 110 - 100 > 7.
                if (viewPager != null && numberY > numberX
                        && (event.getY() + viewPager.getScrollOffset()) - downY > touchSlop
                        && viewPager.isCanSpread() == false) {

                    // The listener gets a fixed delta of -1, -1 on each qualifying move, whether
                    // or not the pager then moves.
                    if (scrollListener != null) scrollListener.onScrollChanged(this, -1, -1);

                    // The pager is dragged only when the page content is at its top; otherwise the
                    // web view scrolls normally.
                    boolean canPullDown = computeVerticalScrollOffset() == 0;
                    if (canPullDown) {
                        float scrollChange = event.getY() + viewPager.getScrollOffset();
                        needIntercept = true;
                        if (pullStartY == -1) {
                            pullStartY = event.getY();
                        }
                        // Pager position is finger y plus the pager offset minus the pull start;
                        // with pullStartY 120, offset 0 and y 150 the pager is set to 30.
                        viewPager.setScrollTo(scrollChange - pullStartY);
                    }
                }
                lastX = event.getX();
                lastY = event.getY();
                if (needIntercept) {
                    // Returning true skips the superclass, so the web page does not also scroll
                    // during the pull.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
