/*
 * Clears PhoneTimeTip's shared showing flag whenever the prompt dialog is dismissed, so that flag
 * matches what is on screen.
 */
package com.torbedor.iReader.globalDialog;

import android.content.DialogInterface;

import com.torbedor.iReader.ui.view.widget.dialog.IDismissListener;

final class DismissResetListener implements IDismissListener {
    DismissResetListener() {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface, Object obj) {
        PhoneTimeTip.isShowing = false;
    }
}
