/*
 * Dialog footer listener that acts on event 12 only: it cancels any pending order task for bookUrl
 * when the book is chapter-fee, then exits the reader. Every other event is ignored.
 */
package com.torbedor.iReader.read.ui;

import download3.ReadOrderManager;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class CloudSyncFooterListener implements IDefaultFooterListener {
    final BookBrowserFragment fragment;
    final String bookUrl;

    CloudSyncFooterListener(BookBrowserFragment fragment, String bookUrl) {
        this.fragment = fragment;
        this.bookUrl = bookUrl;
    }

    @Override
    public void onEvent(int eventType, Object extra) {
        if (eventType != 1 && eventType == 12) {
            if (fragment.isChapterFeeBook()) {
                ReadOrderManager.getInstance().cancelTask(bookUrl);
            }
            fragment.exitReader();
        }
    }
}
