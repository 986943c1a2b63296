/*
 * Runs once per timer tick on the handler's thread to show the forget-password countdown, then
 * decrements it. When the count reaches zero, it hides the countdown, cancels the timer and
 * re-enables gestures.
 */
package com.torbedor.iReader.ui.activity;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.IMenu;

class CountdownTickTask implements Runnable {
    
    @SuppressWarnings("unused")
    final CountdownTimerTask task;

    CountdownTickTask(CountdownTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.countdown == 0) {
            task.activity.countdownLayout.setVisibility(View.GONE);
            task.timer.cancel();
            task.activity.setGuestureEnable(true);
        }

        task.activity.countdownText.setText(IMenu.file2ShelfHTML(APP.getString(R.string.app_lock_choose_books_error_remind2), task.activity.countdown));
        // Decremented after it is displayed, so a start value of 3 shows 3, 2, 1, then 0.
        task.activity.countdown--;
    }
}
