/*
 * Created by MenuRefreshTask after the bar is shown. On navigation success, if a menu bar exists,
 * it passes the layout core's divide-page-finished and two-page flags to that bar.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.JNI.ui.JNINavigationCallback;

class NavigationCallback implements JNINavigationCallback {
    final MenuRefreshTask owner;
    
    NavigationCallback(MenuRefreshTask owner) {
        this.owner = owner;
    }
    
    @Override
    public void onNavigationSuccess() {
        if (owner.fragment.mMenuBar != null) {
            // layoutCore must be non-null here, since only mMenuBar is checked.
            owner.fragment.mMenuBar.onChangeDivideStatus(owner.fragment.layoutCore.isDividePageFinished(), owner.fragment.layoutCore.isTwoPage());
        }
    }
}
