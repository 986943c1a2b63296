/*
 * Reacts to content-change notifications delivered on the given handler by asking the fragment's
 * TXT activity to reapply brightness from config. Nothing happens while that activity is null.
 */
package com.torbedor.iReader.read.ui;

import android.database.ContentObserver;
import android.os.Handler;

class BrightnessObserver extends ContentObserver {
    final BookBrowserFragment fragment;

    BrightnessObserver(BookBrowserFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        if (fragment.txtActivity != null) {
            fragment.txtActivity.setBrightnessToConfig();
        }
    }
}
