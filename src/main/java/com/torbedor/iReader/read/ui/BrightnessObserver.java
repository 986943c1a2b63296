package com.torbedor.iReader.read.ui;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * Reapplies the configured brightness whenever the observed setting changes.
 */
class BrightnessObserver extends ContentObserver {
    final BookBrowserFragment fragment;

    BrightnessObserver(BookBrowserFragment f, Handler h) {
        super(h);
        this.fragment = f;
    }

    @Override
    public void onChange(boolean arg) {
        super.onChange(arg);
        if (fragment.txtActivity != null) {
            fragment.txtActivity.setBrightnessToConfig();
        }
    }
}
