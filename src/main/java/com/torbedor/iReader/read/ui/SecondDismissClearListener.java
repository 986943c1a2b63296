package com.torbedor.iReader.read.ui;

import android.content.DialogInterface;

import com.android.internal.util.Predicate;

/**
 * Drops the idea-detail listener when its dialog closes.
 */
class SecondDismissClearListener implements DialogInterface.OnDismissListener {
    final BookBrowserFragment fragment;

    SecondDismissClearListener(BookBrowserFragment f) {
        this.fragment = f;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void onDismiss(android.content.DialogInterface arg0) {
        fragment.ideaDetailListener = null;
    }
}
