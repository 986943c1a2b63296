/*
 * Postponed removal of one view: when run, it sets the container's removingViewInLayout flag
 * first, so the flag is already true while removeViewInLayout runs.
 */
package com.torbedor.iReader.ui.fragment.base;

import android.view.View;

class DeferredViewRemoval implements Runnable {
    final FragmentViewContainer container;
    final View view;

    DeferredViewRemoval(FragmentViewContainer container, View view) {
        this.container = container;
        this.view = view;
    }

    @Override
    public void run() {
        container.removingViewInLayout = true;
        container.removeViewInLayout(view);
    }
}
