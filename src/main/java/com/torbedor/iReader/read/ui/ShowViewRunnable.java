/*
 * Shows the activity's loading container when run, unless mLoadingDismissed is already set. This
 * keeps a delayed post from showing it again after loading has ended.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

class ShowViewRunnable implements Runnable {
    final Activity_BookBrowser_TXT activity;

    ShowViewRunnable(Activity_BookBrowser_TXT activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.mLoadingDismissed) {
            activity.mLoadingContainer.setVisibility(View.VISIBLE);
        }
    }
}
