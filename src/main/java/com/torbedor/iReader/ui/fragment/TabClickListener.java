/*
 * Tab bar click handler for the main tab fragment that switches to a different tab and reports the
 * click, or signals a repeat press on the current tab.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

import com.torbedor.iReader.app.MSG;
import com.torbedor.iReader.tools.Util;

import app.startup2.TabConfig;

class TabClickListener implements View.OnClickListener {

    final MainTabFragment fragment;

    TabClickListener(MainTabFragment mainTabFragment) {
        fragment = mainTabFragment;
    }

    @Override
    public void onClick(View v) {
        // Clicks that Util.inQuickClick(100L) flags as too quick are dropped before anything else
        // runs.
        if (Util.inQuickClick(100L)) return;
        // The view's tag must hold the tab index as an Integer; a null tag throws
        // NullPointerException on unboxing.
        int index = (Integer) v.getTag();
        if (index != TabConfig.currentTab) {
            fragment.selectTab(index);
            fragment.reportTabClick(index);
        } else {
            // this tab is not switched to; the click is handed to the handler instead
            fragment.getHandler().sendEmptyMessage(MSG.MSG_PRESS_NVI_AGAIN);
        }
        // closeFragment runs after both branches.
        fragment.closeFragment();
    }
}
