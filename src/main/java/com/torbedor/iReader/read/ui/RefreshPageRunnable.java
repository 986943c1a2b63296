/*
 * Middle step of the upward spring-back chain: refreshes the page through core, then schedules
 * HideMarkViewsCheckedRunnable 100 ms later.
 */
package com.torbedor.iReader.read.ui;

class RefreshPageRunnable  implements Runnable{

    final HideMarkAnimListener listener;

    RefreshPageRunnable(HideMarkAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.controller.core.onRefreshPage(false);
        listener.controller.activity.mHandler.postDelayed(new HideMarkViewsCheckedRunnable(this), 100L);
    }
}
