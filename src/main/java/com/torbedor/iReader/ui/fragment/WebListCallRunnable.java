/*
 * Hands the stored raw List reference, unchanged, to the cover view as its custom menu items when
 * the Runnable is run.
 */
package com.torbedor.iReader.ui.fragment;

import java.util.List;

class WebListCallRunnable implements Runnable {

    final WebFragment fragment;
    final List        list;

    WebListCallRunnable(WebFragment fragment, List list) {
        this.fragment = fragment;
        this.list = list;
    }

    @Override
    public void run() {
        fragment.coverView.setCustomMenuItems(list);
    }
}
