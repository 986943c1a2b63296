/*
 * HTTP listener for the welfare fetch that records the result in SPHelperTemp. Codes 1 and 5
 * disable the feature and clear the marks, 50000 queues a logout on the UI thread, and 0 caches
 * the body string. Any other code marks today as shown so no retry happens until another day.
 * Event 5 then falls into event 0, so both clear fetching, even after a parse error.
 */
package com.torbedor.iReader.globalDialog;

import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.DATE;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

final class WelfareHttpCallback implements HttpEventListener {
    @Override
    public void onHttpEvent(HttpRequest request, int status, Object data) {
        switch (status) {
            case 5:
                try {
                    JSONObject json = new JSONObject((String) data);
                    int _code = json.optInt("code", -1);
                    if (_code == 1 || _code == 5) {
                        SPHelperTemp.getInstance().setBoolean("userNewWelfareDialogDisable", true);
                        SPHelperTemp.getInstance().setString("userNewWelfareDialogShown", "");
                    } else if (_code == 50000) {
                        IreaderApplication.getInstance().runOnUiThread(new WelfareAccountRefreshTask(this));
                    } else if (_code == 0) {
                        String body = json.optString("body", "");
                        // A missing body caches "", so shouldShowWelfare will fetch again on its
                        // next call.
                        SPHelperTemp.getInstance().setString("userNewWelfareDialogData", body);
                    } else {
                        UserNewWelfareDialogMgr.markShown(DATE.getFixedTimeStamp());
                    }
                } catch (Exception ignore) {
                }
                // falls through to reset the fetching flag
            case 0:
                UserNewWelfareDialogMgr.fetching = false;
                break;
        }
    }
}
