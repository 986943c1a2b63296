/*
 * Returns the pager's scroll state to 0, then populates the pager again.
 */
package com.torbedor.iReader.read.ui;

class PagerResetRunnable implements Runnable {
    final GalleryViewPager pager;

    PagerResetRunnable (GalleryViewPager VerticalViewPager) {
        pager = VerticalViewPager;
    }

    @Override
    public void run() {
        pager.setScrollState(0);
        pager.populate();
    }
}
