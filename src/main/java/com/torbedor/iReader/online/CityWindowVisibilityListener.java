/*
 * Hides the city window by detaching it from its parent and forgetting it, and shows it by making
 * it visible.
 */
package com.torbedor.iReader.online;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.ui.view.bookCityWindow.OnVisibilityListener;

class CityWindowVisibilityListener implements OnVisibilityListener {

    final OnlineHelper helper;

    CityWindowVisibilityListener(OnlineHelper onlineHelper) {
        helper = onlineHelper;
    }

    @Override
    public void onHide() {
        if (helper.mCityWindow == null)
            return;
        // The helper's reference is cleared only when the window had a parent; a window with no
        // parent stays set.
        ViewGroup parent = (ViewGroup) helper.mCityWindow.getParent();
        if (parent != null) {
            parent.removeView(helper.mCityWindow);
            helper.mCityWindow = null;
        }
    }

    @Override
    public void onShow() {
        if (helper.mCityWindow == null)
            return;
        helper.mCityWindow.setVisibility(View.VISIBLE);
    }
}
