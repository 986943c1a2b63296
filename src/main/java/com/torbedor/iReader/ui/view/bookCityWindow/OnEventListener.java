/*
 * Callback taking a string payload and an int type; two type constants are declared.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface OnEventListener {
    int EVENT_1 = 1;
    int EVENT_2 = 2;

    void onEvent(String data, int type);
}
