package com.torbedor.iReader.read.ui;

import android.support.v4.view.ViewPager;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;

/**
 * Keeps the gallery page counter and engine index in step with the pager.
 */
class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {
    final GalleryManager manager;

    GalleryPageChangeListener(GalleryManager m) {
        this.manager = m;
    }

    @Override
    public void onPageSelected(int position) {
        if (manager.displayMode == 1) {
            BEvent.event("readingSlide");
        }
        manager.currentPage = position;
        // Shown index is one-based, so page 0 reads as 1 of the image count.
        manager.galleryLayout.setPageInfo(manager.currentPage + 1, manager.imageCount);
        manager.galleryLayout.postInvalidate();
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // ignore
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
        // The engine is updated only when scrolling settles, not on every intermediate page.
        if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
            manager.updateBottomInfo(manager.currentPage);
            manager.coreEngine.setGalleryIndex(manager.galleryIndex, manager.currentPage);
            manager.coreEngine.onRefreshPage(false);
        }
    }
}
