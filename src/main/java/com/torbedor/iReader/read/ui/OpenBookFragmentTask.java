/*
 * Runs 200 ms after ThemeApplier schedules it. It closes any existing browser fragment and creates
 * a fresh one. It then stores the original request URL, not the local path, as the activity's file
 * path, and hands the response body to the web handler's download-order processing.
 */
package com.torbedor.iReader.read.ui;

class OpenBookFragmentTask implements Runnable {
    final ThemeApplier parent;

    OpenBookFragmentTask(ThemeApplier themeApplier) {
        this.parent = themeApplier;
    }

    @Override // java.lang.Runnable
    public void run() {
        if (this.parent.outer.activity.mBrowserFragment != null) {
            this.parent.outer.activity.getCoverFragmentManager().finishFragment(this.parent.outer.activity.mBrowserFragment, false);
        }
        this.parent.outer.activity.mBrowserFragment = new BookBrowserFragment();
        this.parent.outer.activity.mFilePath = this.parent.outer.url;
        app.recharge.WebActionHelper.webHandler.processDownloadOrder(this.parent.info, false, true);
    }
}
