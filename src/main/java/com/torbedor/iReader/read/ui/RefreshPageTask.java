/*
 * Runnable that redraws the current page through the layout core and then clears
 * isRefreshScheduled.
 */
package com.torbedor.iReader.read.ui;

class RefreshPageTask implements Runnable {
    final BookBrowserFragment fragment;

    RefreshPageTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.layoutCore.onRefreshPage(true);
        fragment.isRefreshScheduled = false;
    }
}
