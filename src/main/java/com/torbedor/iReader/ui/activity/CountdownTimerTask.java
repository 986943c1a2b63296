/*
 * Timer task that runs on the Timer's own thread and posts a CountdownTickTask to the activity's
 * handler, so view updates happen there. It holds the Timer so the tick can cancel it.
 */
package com.torbedor.iReader.ui.activity;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTimerTask extends TimerTask {
    @SuppressWarnings("unused")
    final AppLockForgetPasswordActivity activity;
    @SuppressWarnings("unused")
    final Timer timer;

    CountdownTimerTask(AppLockForgetPasswordActivity activity, Timer timer) {
        this.activity = activity;
        this.timer = timer;
    }

    @Override
    public void run() {
        activity.getHandler().post(new CountdownTickTask(this));
    }
}
