/*
 * Handles footer dialog events whose msg is a path string, and ignores a null msg. Type 11
 * installs that path from assets. Any other type sends message 615 when the path is alipay.apk and
 * 603 for any other path.
 */
package com.torbedor.iReader.online.ui;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FooterEventListener implements IDefaultFooterListener
{
    final ActivityOnlineBase activity;

    FooterEventListener(ActivityOnlineBase activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int type, Object msg)
    {
        if (msg == null) {
            return;
        }
        String path = (String) msg;
        if (type == 11) {
            activity.installFromAssets(path);
            return;
        }
        if (path.equals("alipay.apk")) {
            APP.sendEmptyMessage(615);
        } else {
            APP.sendEmptyMessage(603);
        }
    }
}
