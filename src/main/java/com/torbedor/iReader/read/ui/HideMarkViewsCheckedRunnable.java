/*
 * Last step of the upward spring-back chain, run 100 ms after RefreshPageRunnable refreshes the
 * page. It hides the second mark icon and both slogan views, but only when the icon view exists.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

class HideMarkViewsCheckedRunnable implements Runnable {
    final RefreshPageRunnable task;

    HideMarkViewsCheckedRunnable(RefreshPageRunnable runnable) {
        task = runnable;
    }

    @Override
    public void run() {
        if (task.listener.controller.markIcon2 != null) {
            task.listener.controller.markIcon2.setVisibility(View.INVISIBLE);
            task.listener.controller.sloganText.setVisibility(View.INVISIBLE);
            task.listener.controller.slogan.setVisibility(View.INVISIBLE);
        }
    }
}
