package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * Shows or fully hides the cover view; hidden uses GONE so it takes no layout space.
 */
class WebVisibilityRunnable implements Runnable {

    final WebFragment fragment;
    final boolean     visible;

    WebVisibilityRunnable(WebFragment fragment, boolean visible) {
        this.fragment = fragment;
        this.visible = visible;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        fragment.coverView.setNavigationIconState(visible ? View.VISIBLE : View.GONE);
    }
}
