/*
 * Runnable that BookCityViewModeListener posts for mode 4; it releases the fragment's book-city
 * window.
 */
package com.torbedor.iReader.read.ui;

class ViewRefreshTask implements Runnable {
    final BookCityViewModeListener owner;

    ViewRefreshTask(BookCityViewModeListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.releaseCityWindow();
    }
}
