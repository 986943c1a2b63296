/*
 * Reacts to state changes of the helper's city window and does nothing when no window is set.
 * State 1 shows the window and sets its clickable area from the web view's top. States 2 and 3
 * switch a modal window's background between half-transparent and transparent, and state 4 posts
 * the window's removal.
 */
package com.torbedor.iReader.online;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.ui.view.bookCityWindow.OnStateChangedListener;

class CityWindowStateListener implements OnStateChangedListener {

    final OnlineHelper helper;

    CityWindowStateListener(OnlineHelper onlineHelper) {
        helper = onlineHelper;
    }

    @Override
    public void onStateChanged(int state) {
        if (helper.mCityWindow == null)
            return;
        switch (state) {
        case 1:
            helper.mCityWindow.setVisibility(View.VISIBLE);
            // mWindowWebView must already be set when state 1 arrives.
            helper.mCityWindow.updateClickableArea(helper.mWindowWebView.getTop());
            break;
        case 2:
            if (helper.mCityWindow.getModal())
                helper.mCityWindow.setBackgroundColor(APP.getResources().getColor(R.color.search_harf_transparent_bg));
            break;
        case 3:
            if ((helper.mCityWindow != null) && (helper.mCityWindow.getModal()))
                helper.mCityWindow.setBackgroundColor(APP.getResources().getColor(R.color.transparent));
            break;
        case 4:
            // Removal is posted to the application handler and runs later, so RemoveCityWindowTask
            // checks the window again.
            IreaderApplication.getInstance().getHandler().post(new RemoveCityWindowTask(this));
            break;
        default:
            break;
        }
    }
}
