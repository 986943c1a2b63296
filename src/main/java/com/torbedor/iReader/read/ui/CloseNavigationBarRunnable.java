/*
 * Wraps closing the system navigation bar for the fragment's host activity, so the close can be
 * posted and run later.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.app.SystemBarUtil;

class CloseNavigationBarRunnable implements Runnable {
    private final BookBrowserFragment fragment;

    CloseNavigationBarRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The activity is looked up when the runnable runs, not when it is created.
        SystemBarUtil.closeNavigationBar(fragment.getActivity());
    }
}
