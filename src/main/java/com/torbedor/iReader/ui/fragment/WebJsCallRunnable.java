/*
 * Passes the two stored ints to the cover view's setToolbarColors when run, in the same order they
 * were given to the constructor.
 */
package com.torbedor.iReader.ui.fragment;

class WebJsCallRunnable implements Runnable {

    final WebFragment fragment;
    final int         first;
    final int         second;

    WebJsCallRunnable(WebFragment fragment, int first, int second) {
        this.fragment = fragment;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        fragment.coverView.setToolbarColors(first, second);
    }
}
