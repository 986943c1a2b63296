/*
 * Dismiss listener that, like the cancel listener, closes the navigation bar when the owner is the
 * TXT reading activity, so both ways of closing the dialog restore it.
 */
package com.torbedor.iReader.idea;

import android.content.DialogInterface;

import com.torbedor.iReader.app.SystemBarUtil;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

class IdeaDismissListener implements DialogInterface.OnDismissListener {
    final IdeaDialog dialog;

    IdeaDismissListener(IdeaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        if (dialog.ownerActivity != null && dialog.ownerActivity instanceof Activity_BookBrowser_TXT) {
            SystemBarUtil.closeNavigationBar(dialog.ownerActivity);
        }
    }
}
