/*
 * Callback taking the title string as its only argument.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface OnTitleClickListener {
    void onCallback(String title);
}
