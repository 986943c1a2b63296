/*
 * Cancel listener that closes the navigation bar again when the dialog was shown over
 * Activity_BookBrowser_TXT; other owners are left untouched.
 */
package com.torbedor.iReader.idea;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class IdeaCancelListener implements DialogInterface.OnCancelListener {
    final IdeaDialog dialog;

    IdeaCancelListener(IdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The parameter shadows the field, so the owner activity is reached through this.dialog.
        if (this.dialog.ownerActivity != null && this.dialog.ownerActivity instanceof Activity_BookBrowser_TXT) {
            SystemBarUtil.closeNavigationBar(this.dialog.ownerActivity);
        }
    }
}
