/*
 * Forwards values to the web fragment's cover view when run. Independent flag bits choose which
 * setters fire, so flags 3 calls both setters, 1 or 2 calls one, and 0 calls none.
 */
package com.torbedor.iReader.ui.fragment;

import android.util.SparseArray;

class WebFlagCallRunnable implements Runnable {

    final WebFragment fragment;
    final int         flags;
    final int         intValue;
    final String      stringValue;

    WebFlagCallRunnable(WebFragment fragment, int flags, int intValue, String stringValue) {
        this.fragment = fragment;
        this.flags = flags;
        this.intValue = intValue;
        this.stringValue = stringValue;
    }

    @Override
    public void run() {
        // bit 1 carries the int value, bit 2 the string value stored under key 2
        if ((flags & 1) != 0) {
            fragment.coverView.setNavigationIconState(intValue);
        }
        if ((flags & 2) != 0) {
            // A fresh SparseArray holding only this one entry is built on each run, so the labels
            // passed never carry other keys.
            SparseArray<String> map = new SparseArray<>();
            map.put(2, stringValue);
            fragment.coverView.setMenuLabels(map);
        }
    }
}
