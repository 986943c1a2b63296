/*
 * Listener for a download request whose outcome is reported through PushManager.reportForceTest;
 * on failure it reports with the notify flag forced off and no extra id, and on a saved file it
 * reports with the stored values.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;
import com.torbedor.net.HttpChannel;

class PushBindResultListener implements HttpEventListener {

    PushBindResultListener(PushManager pushManager, String pushId, boolean isAutoBoot, HttpChannel httpRequest,
                           boolean autoStartNotify, String appPkgName, String reportUrl) {
        this.pushManager = pushManager;
        this.pushId = pushId;
        this.forceRefresh = isAutoBoot;
        this.downloader = httpRequest;
        this.showNotification = autoStartNotify;
        this.extraPushId = appPkgName;
        this.extraUrl = reportUrl;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int eventId, Object result) {
        // 0: 请求失败；7: 文件已保存
        if (eventId == 0) {
            pushManager.reportForceTest(pushId, forceRefresh, downloader, false, null);
        } else if (eventId == 7) {
            pushManager.reportForceTest(pushId, forceRefresh, downloader, showNotification, extraPushId);
            // A second request on a new HttpChannel is made only when showNotification is true; no
            // listener is set on it, so its result is not observed here.
            if (showNotification) {
                HttpChannel http = new HttpChannel();
                http.postFormToFile(extraPushId, null, extraUrl, true);
            }
        }

    }

    final PushManager pushManager;
    final String pushId;
    final boolean forceRefresh;
    final HttpChannel downloader;
    final boolean showNotification;
    final String extraPushId;
    final String extraUrl;
}
