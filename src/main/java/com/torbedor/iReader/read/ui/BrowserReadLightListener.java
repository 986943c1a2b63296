package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.extension.view.listener.ReadLightListener;

/**
 * The reader's ReadLightListener, bound to its fragment.
 */
class BrowserReadLightListener implements ReadLightListener {
    final BookBrowserFragment fragment;

    BrowserReadLightListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }
}
