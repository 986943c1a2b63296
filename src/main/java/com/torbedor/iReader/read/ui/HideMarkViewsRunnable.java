/*
 * Last step of the bookmark-toggle chain, run 100 ms after ToggleBookMarkRunnable refreshes the
 * page; it hides the second mark icon and both slogan views.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

class HideMarkViewsRunnable implements Runnable {
    final ToggleBookMarkRunnable task;

    HideMarkViewsRunnable(ToggleBookMarkRunnable runnable) {
        task = runnable;
    }

    @Override
    public void run() {
        task.listener.controller.markIcon2.setVisibility(View.INVISIBLE);
        task.listener.controller.sloganText.setVisibility(View.INVISIBLE);
        task.listener.controller.slogan.setVisibility(View.INVISIBLE);
    }
}
