/*
 * Last step of the retract chain, run 100 ms after the page refresh; it hides the second mark icon
 * when that view exists.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

class HideMarkIconRunnable implements Runnable {
    final RefreshPageAfterAnimRunnable task;

    HideMarkIconRunnable(RefreshPageAfterAnimRunnable runnable) {
        task = runnable;
    }

    @Override
    public void run() {
        if (task.listener.controller.markIcon2 != null) {
            task.listener.controller.markIcon2.setVisibility(View.INVISIBLE);
        }
    }
}
