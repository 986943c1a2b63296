/*
 * Footer listener for the update dialog. Event 11 starts the update through SoftUpdateManager, and
 * any other event exits the app when the update is forced.
 */
package com.torbedor.iReader.globalDialog;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.softUpdate.SoftUpdateManager;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class SoftUpdateFooterListener implements IDefaultFooterListener {
    @Override
    public void onEvent(int what, Object msg) {
        if (what == 11) {
            SoftUpdateManager.handleUpdateClick(APP.getCurrActivity());
        } else if (SoftUpdateManager.isForceUpdate()) {
            APP.onAppExit();
        }
    }
}
