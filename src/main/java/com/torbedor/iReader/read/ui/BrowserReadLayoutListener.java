package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.view.listener.ReadLayoutListener;

/**
 * The reader's ReadLayoutListener, bound to its fragment.
 */
class BrowserReadLayoutListener implements ReadLayoutListener {
    final BookBrowserFragment fragment;

    BrowserReadLayoutListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }
}
