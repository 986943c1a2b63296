/*
 * Clears the fragment's current highlight when a dialog is dismissed, then calls the fragment's
 * navigation-bar hiding step; the order matters because the highlight goes first.
 */
package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;

class BookBrowserDismissListener implements DialogInterface.OnDismissListener {
    private final BookBrowserFragment fragment;

    BookBrowserDismissListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        fragment.clearHighLight();
        fragment.hideNavBarWhenNoWindows();
    }
}
