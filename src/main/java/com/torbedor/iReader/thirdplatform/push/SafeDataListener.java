/*
 * Handles the response to a safe-data request: failures are logged, and a data response is parsed
 * as plain, unencrypted push JSON and, if it parses, passed to PushManager.handlePush.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

class SafeDataListener implements HttpEventListener {

    SafeDataListener(PushManager pushManager, Context context) {
        this.pushManager = pushManager;
        this.context = context;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int eventId, Object result) {
        // 0: 请求失败；5: 返回数据
        if (eventId == 0) {
            LOG.E("alexTest", "error: getSafeData2Server");
        } else if (eventId == 5) {
            // The result is cast to String, so a data event is expected to carry the response body
            // as text.
            String str = (String) result;
            PushItem message = PushUtils.parsePushItem(str, null, false);
            if (message != null) {
                pushManager.handlePush(context, message);
            }
        }
    }

    final PushManager pushManager;
    final Context context;
}
