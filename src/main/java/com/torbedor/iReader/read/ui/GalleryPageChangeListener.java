/*
 * Keeps the gallery manager in step with its ViewPager. Selecting a page updates currentPage and
 * the page counter. When scrolling settles, the bottom info is refreshed, the page is passed back
 * to the core engine, and the page is redrawn. A slide event is logged only in display mode 1.
 */
package com.torbedor.iReader.read.ui;

import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    final GalleryManager manager;

    GalleryPageChangeListener(GalleryManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPageSelected(int position) {
        if (manager.displayMode == 1) {
            BEvent.event("readingSlide");
        }
        manager.currentPage = position;
        // Positions start at 0, so one is added: position 0 of 5 images shows as page 1 of 5.
        manager.galleryLayout.setPageInfo(manager.currentPage + 1, manager.imageCount);
        manager.galleryLayout.postInvalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // ignore
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            manager.updateBottomInfo(manager.currentPage);
            // Waiting for the idle state means the engine is told once per settled page, not for
            // every intermediate scroll step.
            manager.coreEngine.setGalleryIndex(manager.galleryIndex, manager.currentPage);
            manager.coreEngine.onRefreshPage(false);
        }
    }
}
