package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

/**
 * Window status callbacks for the book browser; both open and close are deliberately ignored.
 */
class BookBrowserWindowListener2 implements ListenerWindowStatus {
    final BookBrowserFragment fragment;

    BookBrowserWindowListener2(BookBrowserFragment bookbrowserfragment) {
        fragment = bookbrowserfragment;
    }

    @Override
    public void onClosed(int i) {
    }

    @Override
    public void onOpened(int i) {
    }
}
