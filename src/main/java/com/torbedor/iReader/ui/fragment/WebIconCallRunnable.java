package com.torbedor.iReader.ui.fragment;

import android.util.SparseArray;

/**
 * Shows a title bar icon for the page: the icon id is labelled with the script to run when it is
 * tapped.
 */
class WebIconCallRunnable implements Runnable {
    final WebFragment fragment;
    final int position;
    final int iconId;
    final String onclick;

    WebIconCallRunnable(WebFragment fragment, int position, int iconId, String onclick) {
        this.fragment = fragment;
        this.position = position;
        this.iconId = iconId;
        this.onclick = onclick;
    }

    @Override
    public void run() {
        if (fragment.coverView == null) {
            return;
        }
        SparseArray<String> labels = new SparseArray<String>();
        labels.put(iconId, onclick);
        fragment.coverView.setMenuLabels(labels);
    }
}
