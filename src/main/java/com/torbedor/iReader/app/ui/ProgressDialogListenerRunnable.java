/*
 * Runnable that registers a cancel listener and its data object on the activity and then shows a
 * progress dialog with the given message. The listener is set first, so it is already in place
 * when the dialog appears.
 */
package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.app.APP;

class ProgressDialogListenerRunnable implements Runnable {
    final ActivityBase activity;
    final APP.CancelListener listener;
    final Object data;
    final String message;

    ProgressDialogListenerRunnable(ActivityBase activity, APP.CancelListener onProgressCancelListener, Object object, String message) {
        this.activity = activity;
        listener = onProgressCancelListener;
        data = object;
        this.message = message;
    }

    @Override
    public void run() {
        activity.setDialogListener(listener, data);
        activity.showProgressDialog(message);
    }
}
