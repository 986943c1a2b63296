package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.view.listener.ReadStyleListener;

/**
 * The reader's ReadStyleListener, bound to its fragment.
 */
class BrowserReadStyleListener implements ReadStyleListener {
    final BookBrowserFragment fragment;

    BrowserReadStyleListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }
}
