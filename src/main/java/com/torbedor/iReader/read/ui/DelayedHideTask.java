package com.torbedor.iReader.read.ui;

/**
 * Posted to close the reader's menu bar after a while.
 */
class DelayedHideTask implements Runnable {
    final BookBrowserFragment fragment;

    DelayedHideTask(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.mControl != null) {
            fragment.mControl.dissmiss(900000000);
        }
    }
}
