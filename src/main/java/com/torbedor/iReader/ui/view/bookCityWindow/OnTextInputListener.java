/*
 * Callback taking a single string argument named fromWhere.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface OnTextInputListener {
    void onCallback(String fromWhere);
}
