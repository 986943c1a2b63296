package com.torbedor.iReader.read.ui;

/**
 * Posted to draw the page again once pending changes have settled.
 */
class DelayedRefreshTask implements Runnable {
    final BookBrowserFragment fragment;

    DelayedRefreshTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scheduleRefresh();
    }
}
