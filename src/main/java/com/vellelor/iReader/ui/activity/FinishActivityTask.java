/*
 * Finishes the captured WelcomeActivity and clears APP.welcomeActivity, but only while that static
 * is non-null, so a second run does nothing.
 */
package com.vellelor.iReader.ui.activity;

import com.torbedor.iReader.app.APP;

class FinishActivityTask implements Runnable {
    final WelcomeActivity activity;

    FinishActivityTask(WelcomeActivity welcomeActivity) {
        activity = welcomeActivity;
    }

    @Override
    public void run() {
        if (APP.welcomeActivity != null) {
            activity.finish();
            APP.welcomeActivity = null;
        }
    }
}
