package com.torbedor.iReader.read.ui;

import com.android.internal.util.Predicate;

/**
 * Posted task that releases the fragment's book city window.
 */
class ViewRefreshTask implements Runnable {
    final BookCityViewModeListener owner;

    ViewRefreshTask(BookCityViewModeListener owner) {
        this.owner = owner;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        owner.fragment.releaseCityWindow();
    }
}
