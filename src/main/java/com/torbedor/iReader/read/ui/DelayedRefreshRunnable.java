package com.torbedor.iReader.read.ui;

import com.android.internal.util.Predicate;

class DelayedRefreshRunnable implements Runnable {
    private final BookBrowserFragment fragment;

    DelayedRefreshRunnable(BookBrowserFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        fragment.initGestureDetector();
    }
}
