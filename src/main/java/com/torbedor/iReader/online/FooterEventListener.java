/*
 * Handles dialog footer events whose data is a file name string, and ignores null data. Event 11
 * installs that APK from assets through the helper. Otherwise "alipay.apk" posts message 615 and
 * any other name posts 603.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

class FooterEventListener implements IDefaultFooterListener {

    final OnlineHelper helper;

    FooterEventListener(OnlineHelper onlineHelper) {
        helper = onlineHelper;
    }

    @Override
    public void onEvent(int eventType, Object data) {
        if (data == null)
            return;
        String str = (String) data;
        if (eventType == 11)
            helper.installApkFromAssets(str);
        else if (str.equals("alipay.apk")) {
            APP.sendEmptyMessage(615);
        } else
            APP.sendEmptyMessage(603);
    }
}
