package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.bookCityWindow.WebWindowListener;

/**
 * While a web window covers the page, auto scrolling stops; when it goes, the page is drawn again.
 */
class BrowserWebWindowListener implements WebWindowListener {
    final BookBrowserFragment fragment;

    BrowserWebWindowListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onShow() {
        if (fragment.layoutCore != null) {
            fragment.layoutCore.onStopAutoScroll();
        }
    }

    @Override
    public void onHide() {
        fragment.scheduleRefresh();
    }
}
