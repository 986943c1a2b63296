/*
 * Callback taking a URL string as its only argument.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface OnUrlClickListener {
    void onCallback(String url);
}
