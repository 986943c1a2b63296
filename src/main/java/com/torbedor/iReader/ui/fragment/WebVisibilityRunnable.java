/*
 * Shows or removes the cover view's navigation icon when run. true maps to View.VISIBLE; false
 * maps to View.GONE, which also frees the icon's layout space.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class WebVisibilityRunnable implements Runnable {

    final WebFragment fragment;
    final boolean     visible;

    WebVisibilityRunnable(WebFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
    }

    @Override
    public void run() {
        fragment.coverView.setNavigationIconState(visible ? View.VISIBLE : View.GONE);
    }
}
