/*
 * Runnable that creates the activity's progress dialog and then gives its helper the cancel
 * listener and data stored at construction.
 */
package com.torbedor.iReader.app.ui;

import com.torbedor.iReader.app.APP;

class DialogListenerTask implements Runnable {
    final APP.CancelListener listener;

    final Object data;

    final ActivityBase activity;

    DialogListenerTask(ActivityBase activitybase, APP.CancelListener dialoglistener, Object obj) {

        activity = activitybase;
        listener = dialoglistener;
        data = obj;
    }

    @Override
    public void run() {

        activity.createProgressDialog();
        // The listener is attached only if the helper exists after creation.
        if (activity.mProgressDialogHelper != null)
            activity.mProgressDialogHelper.setDialogListener(listener, data);
    }
}
