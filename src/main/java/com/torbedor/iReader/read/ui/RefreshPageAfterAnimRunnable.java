/*
 * Middle step of the retract chain: refreshes the page through core, then schedules
 * HideMarkIconRunnable 100 ms later on the activity handler.
 */
package com.torbedor.iReader.read.ui;

class RefreshPageAfterAnimRunnable implements Runnable {
    final RetractMarkAnimListener listener;

    RefreshPageAfterAnimRunnable(RetractMarkAnimListener retractmarkanimlistener) {
        listener = retractmarkanimlistener;
    }

    @Override
    public void run() {
        listener.controller.core.onRefreshPage(false);
        listener.controller.activity.mHandler.postDelayed(new HideMarkIconRunnable(this), 100L);
    }
}
