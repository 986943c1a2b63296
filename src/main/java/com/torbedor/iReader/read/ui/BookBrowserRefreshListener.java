/*
 * Window-status listener that refreshes the menu bar's font when a window closes, if the menu bar
 * exists; opening a window does nothing.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

class BookBrowserRefreshListener implements ListenerWindowStatus {
    final BookBrowserFragment bookBrowser;
    BookBrowserRefreshListener(BookBrowserFragment bookBrowser) {
        this.bookBrowser = bookBrowser;
    }

    @Override
    public void onOpened(int window) {

    }

    @Override
    public void onClosed(int window) {
        if (bookBrowser.mMenuBar != null)
            bookBrowser.mMenuBar.refreshFont();
    }
}
