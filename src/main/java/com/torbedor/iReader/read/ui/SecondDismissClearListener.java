/*
 * When the dialog is dismissed, it clears the fragment's ideaDetailListener so it no longer points
 * at the closed dialog's listener.
 */
package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;

class SecondDismissClearListener implements DialogInterface.OnDismissListener {
    final BookBrowserFragment fragment;

    SecondDismissClearListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(android.content.DialogInterface dialog) {
        fragment.ideaDetailListener = null;
    }
}
