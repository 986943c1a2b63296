/*
 * When the dialog is dismissed, it drops the fragment's noteDetailListener reference, so the
 * closed dialog's listener is no longer reachable.
 */
package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;

class FragmentDismissClearListener implements DialogInterface.OnDismissListener {
    final BookBrowserFragment fragment;

    FragmentDismissClearListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        fragment.noteDetailListener = null;
    }
}
