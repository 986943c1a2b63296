package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.view.bookCityWindow.CommonWindowListener;

/**
 * A common window over the reader: closing it draws the page again, a link in it is opened.
 */
class BrowserCommonWindowListener implements CommonWindowListener {
    final BookBrowserFragment fragment;

    BrowserCommonWindowListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClose() {
        fragment.scheduleRefresh();
    }

    @Override
    public void onCallback(String url) {
        if (fragment.getActivity() != null && url != null) {
            PluginRely.startActivityOrFragment(fragment.getActivity(), url, null);
        }
    }
}
