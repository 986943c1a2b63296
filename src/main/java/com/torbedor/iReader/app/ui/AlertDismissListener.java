/*
 * Dialog dismiss callback that sets the owning activity's mAlertDialog field back to null, so the
 * activity stops referencing a dialog once it has closed.
 */
package com.torbedor.iReader.app.ui;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

class AlertDismissListener implements IDismissListener {
    final ActivityBase activity;

    AlertDismissListener(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog, Object object) {
        activity.mAlertDialog = null;
    }
}
