/*
 * A runnable that makes the fragment initialise its gesture detector whenever it runs, not when it
 * is built.
 */
package com.torbedor.iReader.read.ui;

class DelayedRefreshRunnable implements Runnable {
    private final BookBrowserFragment fragment;

    DelayedRefreshRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.initGestureDetector();
    }
}
