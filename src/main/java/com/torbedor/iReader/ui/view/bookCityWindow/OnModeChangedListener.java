/*
 * Callback receiving an int mode; four constants, MODE_1 through MODE_4, are declared.
 */
package com.torbedor.iReader.ui.view.bookCityWindow;

public interface OnModeChangedListener {
    int MODE_1 = 1;
    int MODE_2 = 2;
    int MODE_3 = 3;
    int MODE_4 = 4;
    
    void onModeChanged(int mode);
}
