/*
 * Posted by CityWindowStateListener to detach the helper's city window from its parent; unlike
 * CityWindowVisibilityListener, it leaves mCityWindow set on the helper.
 */
package com.torbedor.iReader.online;

import android.view.ViewGroup;

class RemoveCityWindowTask implements Runnable {

    final CityWindowStateListener owner;

    RemoveCityWindowTask(CityWindowStateListener stateListener) {
        owner = stateListener;
    }

    @Override
    public void run() {
        if (owner.helper.mCityWindow != null) {
            ViewGroup parent = (ViewGroup) owner.helper.mCityWindow.getParent();
            if (parent != null)
                parent.removeView(owner.helper.mCityWindow);
        }
    }
}
