/*
 * Runnable that copies the activity's multi-window-bottom state into the static
 * APP.isInMultiWindowBottom flag each time it runs.
 */
package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.app.APP;

class MultiWindowTask implements Runnable {
    final ActivityBase activity;


    MultiWindowTask(ActivityBase activitybase) {
        activity = activitybase;
    }


    @Override
    public void run() {

        APP.isInMultiWindowBottom = activity.isInMultiWindowBottom();
    }
}
