package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

class BookBrowserDismissListener implements DialogInterface.OnDismissListener {
    private final BookBrowserFragment fragment;

    BookBrowserDismissListener(BookBrowserFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onDismiss(DialogInterface paramDialogInterface) {
        fragment.clearHighLight();
        fragment.hideNavBarWhenNoWindows();
    }
}
