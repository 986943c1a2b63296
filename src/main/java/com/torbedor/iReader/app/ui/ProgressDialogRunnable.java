/*
 * Runnable that sets the activity's progress cancel listener with null data, then shows a progress
 * dialog with the message. The listener is registered before the dialog is shown.
 */
package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.app.APP;

class ProgressDialogRunnable implements Runnable {
    final ActivityBase activity;
    final APP.CancelListener listener;
    final String message;

    ProgressDialogRunnable(ActivityBase activity, APP.CancelListener onProgressCancelListener, String message) {
        this.activity = activity;
        listener = onProgressCancelListener;
        this.message = message;
    }

    @Override
    public void run() {
        activity.setDialogListener(listener, null);
        activity.showProgressDialog(message);
    }
}
