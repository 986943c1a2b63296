package com.torbedor.iReader.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A pager that the web page inside it can pull down from its top (setScrollTo). Let go past a
 * third of its height it stays spread open; otherwise it springs back.
 */
public class InterceptScrollViewPager extends ViewPager {
    private static final float SPREAD_RATIO = 1 / 3f;

    private boolean mSpread;

    public InterceptScrollViewPager(Context context) {
        super(context);
    }

    public InterceptScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** How far the pager is pulled down. */
    public float getScrollOffset() {
        return getTranslationY();
    }

    public void setScrollTo(float offset) {
        setTranslationY(Math.max(0, offset));
    }

    /** Whether the pager is pulled away from its top, so its page cannot refresh. */
    public boolean isScrollTop() {
        return getScrollOffset() > 0;
    }

    /** Whether the pager stays spread open. */
    public boolean isCanSpread() {
        return mSpread;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getScrollOffset() > 0
                && !mSpread) {
            mSpread = getScrollOffset() > getHeight() * SPREAD_RATIO;
            animate().translationY(mSpread ? getHeight() * SPREAD_RATIO : 0);
        } else if (action == MotionEvent.ACTION_DOWN && mSpread) {
            // a touch on the spread pager closes it
            mSpread = false;
            animate().translationY(0);
        }
        return super.dispatchTouchEvent(ev);
    }
}
