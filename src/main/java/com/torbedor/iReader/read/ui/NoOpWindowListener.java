/*
 * Window status listener that ignores open and close events; it keeps the fragment reference but
 * never uses it.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.window.ListenerWindowStatus;

class NoOpWindowListener implements ListenerWindowStatus {
    final BookBrowserFragment fragment;

    NoOpWindowListener(BookBrowserFragment bookbrowserfragment) {
        fragment = bookbrowserfragment;
    }

    @Override
    public void onClosed(int windowId) {
    }

    @Override
    public void onOpened(int windowId) {
    }
}
