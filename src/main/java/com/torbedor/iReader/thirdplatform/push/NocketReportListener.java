/*
 * Handles the response of a report request: a failure is only logged, while a data response is
 * logged with its body and sets the global APP flag that marks the report as successful.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class NocketReportListener implements HttpEventListener {

    NocketReportListener(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int eventId, Object result) {
        // 0: 请求失败；5: 返回数据
        if (eventId == 0) {
            LOG.E("PushManager", "nocket report, ret = " + "error");

        } else if (eventId == 5) {
            LOG.E("PushManager", "nocket report, ret = " + result);
            APP.mIsNocketStartAppPushSuccess = true;
        }

    }

    final PushManager pushManager;
}
