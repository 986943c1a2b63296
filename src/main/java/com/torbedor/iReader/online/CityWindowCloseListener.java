/*
 * On dismiss, asks CityWindowManager to close the helper's current city window, passing the value
 * 2 with it.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.ui.view.bookCityWindow.CityWindowManager;
import com.torbedor.iReader.ui.view.bookCityWindow.OnDismissListener;

class CityWindowCloseListener implements OnDismissListener {

    final OnlineHelper helper;

    CityWindowCloseListener(OnlineHelper onlineHelper) {
        helper = onlineHelper;
    }

    @Override
    public void onDismiss() {
        // The window is read from the helper at dismiss time, not captured at construction.
        CityWindowManager.getInstance().closeWindow(2, helper.mCityWindow);
    }
}
