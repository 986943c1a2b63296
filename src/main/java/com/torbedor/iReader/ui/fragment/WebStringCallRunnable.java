/*
 * Passes the stored name and value strings to the cover view's setTitles when run, keeping them in
 * constructor order.
 */
package com.torbedor.iReader.ui.fragment;

class WebStringCallRunnable implements Runnable {

    final WebFragment fragment;
    final String      name;
    final String      value;

    WebStringCallRunnable(WebFragment fragment, String name, String value) {
        this.fragment = fragment;
        this.name = name;
        this.value = value;
    }

    @Override
    public void run() {
        fragment.coverView.setTitles(name, value);
    }
}
