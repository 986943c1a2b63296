package com.torbedor.iReader.read.ui;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Shows the loading view only if loading has not already been dismissed, so a late run never
 * reshows it.
 */
class ShowViewRunnable implements Runnable {
    final Activity_BookBrowser_TXT activity;

    ShowViewRunnable(Activity_BookBrowser_TXT a) {
        this.activity = a;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        if (!activity.mLoadingDismissed) {
            activity.mLoadingContainer.setVisibility(View.VISIBLE);
        }
    }
}
