package com.torbedor.iReader.read.ui;

import com.android.internal.util.Predicate;

import java.util.Comparator;

final class ItemOrderComparator implements
        Comparator {
    ItemOrderComparator() {
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    /**
     * Sorts ascending by position; subtraction is fine while positions are small non-negative
     * indexes, but could overflow for values far apart.
     */
    public int compareItems(GalleryViewPager.ItemInfo item1, GalleryViewPager.ItemInfo item2) {
        return item1.position - item2.position;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareItems((GalleryViewPager.ItemInfo) obj, (GalleryViewPager.ItemInfo) obj1);
    }
}
