/*
 * Dialog footer listener that ignores event 1 and exits the reader on any other event, updating
 * the book statistics first when the event is 12.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FooterActionListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;

    FooterActionListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onEvent(int eventType, Object extra) {
        if (eventType == 1) {
            return;
        }
        if (eventType == 12) {
            fragment.updateBookStatistics();
        }
        fragment.exitReader();
    }
}
