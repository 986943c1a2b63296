package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.view.listener.ReadMenuListener;

/**
 * The reader's ReadMenuListener, bound to its fragment.
 */
class BrowserReadMenuListener implements ReadMenuListener {
    final BookBrowserFragment fragment;

    BrowserReadMenuListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }
}
