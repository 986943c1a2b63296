package com.torbedor.iReader.read.ui;

import com.android.internal.util.Predicate;

class PagerResetRunnable implements Runnable {
    final GalleryViewPager pager;

    PagerResetRunnable (GalleryViewPager VerticalViewPager) {
        pager = VerticalViewPager;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Setting scroll state 0 before populate lets the pager lay out pages as if idle.
        pager.setScrollState(0);
        pager.populate();
    }
}
