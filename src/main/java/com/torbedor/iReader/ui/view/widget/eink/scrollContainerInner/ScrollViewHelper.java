/*
 * Steps a ScrollView by one page offset per button press, and reports each step, and each thumb
 * scroll, through notifyOnScrolled.
 */
package com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner;

import android.view.View;
import android.widget.ScrollView;

public class ScrollViewHelper extends AbstractViewHelper<ScrollView> {

    public ScrollViewHelper(ScrollView view) {
        super(view);
    }

    @Override
    protected int getContentLength() {
        // The content length is the first child's height, or 0 when the ScrollView has no child.
        int childCount = view.getChildCount();
        View child = childCount > 0 ? view.getChildAt(0) : null;
        return child != null ? child.getHeight() : 0;
    }

    @Override
    protected int getScrollOffset() {
        return view.getScrollY();
    }

    @Override
    protected void onScrollByThumb() {
        super.onScrollByThumb();
        notifyOnScrolled();
    }

    @Override
    public void jumpNextPageInner() {
        view.scrollBy(0, getPageOffset());
        notifyOnScrolled();
    }

    @Override
    public void jumpPrePageInner() {
        view.scrollBy(0, -getPageOffset());
        notifyOnScrolled();
    }


}
