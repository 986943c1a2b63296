/*
 * Callback receiving an int state; four constants, STATE_1 through STATE_4, are declared.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface OnStateChangedListener {
    int STATE_1 = 1;
    int STATE_2 = 2;
    int STATE_3 = 3;
    int STATE_4 = 4;
    
    void onStateChanged(int state);
}
