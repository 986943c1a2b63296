/*
 * Sorts GalleryViewPager.ItemInfo entries by ascending position through a raw Comparator, which
 * casts both arguments.
 */
package com.torbedor.iReader.read.ui;

import java.util.Comparator;

final class ItemOrderComparator implements
        Comparator {
    public int compareItems(GalleryViewPager.ItemInfo item1, GalleryViewPager.ItemInfo item2) {
        // A negative result puts item1 first; equal positions compare as 0.
        return item1.position - item2.position;
    }

    @Override
    public int compare(Object item1, Object item2) {
        return compareItems((GalleryViewPager.ItemInfo) item1, (GalleryViewPager.ItemInfo) item2);
    }
}
