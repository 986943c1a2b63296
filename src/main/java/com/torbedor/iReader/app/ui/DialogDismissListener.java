/*
 * Dismiss listener that nulls the activity's mAlertDialog when the dialog closes, dropping the
 * activity's reference to a dialog that is no longer shown.
 */
package com.torbedor.iReader.app.ui;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

class DialogDismissListener implements IDismissListener {
    final ActivityBase activity;

    DialogDismissListener(ActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog, Object object) {
        activity.mAlertDialog = null;
    }
}
