/*
 * Supplies web page content height and scroll position to the scrollbar and pages by a fixed pixel
 * step.
 */
package com.torbedor.iReader.ui.view.widget.eink.scrollContainerInner;

import com.torbedor.iReader.online.ui.CustomWebView;

public class CustomWebViewHelper extends AbstractViewHelper<CustomWebView> {
    /**
     * Set only through the height callback; without one it stays 0, so the range is 0 and no thumb
     * is shown.
     */
    int contentHeight;

    public CustomWebViewHelper(CustomWebView view, final Runnable onContentHeightChanged) {
        super(view);
        if (onContentHeightChanged != null) {
            view.setWebPageListener(new CustomWebView.ContentHeightListener() {
                @Override
                public void onContentHeightChanged(int contentHeight) {
                    CustomWebViewHelper.this.contentHeight = contentHeight;
                    onContentHeightChanged.run();
                }
            });
        }
    }

    @Override
    protected int getContentLength() {
        return contentHeight;
    }

    @Override
    protected int getScrollOffset() {
        return view.getScrollY();
    }

    /**
     * No scroll listener is registered on the web view, so thumb drags and page jumps notify
     * listeners themselves.
     */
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
