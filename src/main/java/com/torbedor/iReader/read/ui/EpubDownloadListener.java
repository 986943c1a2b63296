/*
 * Handles the download-info request for a serialized epub and clears the activity's in-flight flag
 * on both failure and success. A network failure or an unparsable response closes the activity
 * with a toast. Otherwise body.Data.DownloadInfo is mapped into a DownloadInfo bean with fastjson
 * and passed to EpubDownloadApplier on the activity's handler.
 */
package com.torbedor.iReader.read.ui;

import com.alibaba.fastjson.JSON;
import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.core.serializedEpub.bean.DownloadInfo;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

class EpubDownloadListener implements HttpEventListener {
    final Activity_BookBrowser_TXT activity;

    EpubDownloadListener(Activity_BookBrowser_TXT activity_BookBrowser_TXT) {
        this.activity = activity_BookBrowser_TXT;
    }

    @Override
    public void onHttpEvent(HttpRequest httpRequest, int event, Object data) {
        // Event 0 is treated as a network failure, and events other than 0 and 5 are ignored
        // without touching mIsRequesting.
        if (event == 0) {
            this.activity.mIsRequesting = false;
            APP.showToast(APP.getString(R.string.online_net_error_tip));
            this.activity.finish();
        } else if (event == 5) {
            // mIsRequesting is cleared even when data is null; in that case nothing else happens
            // and the activity stays open.
            this.activity.mIsRequesting = false;
            if (data != null) {
                try {
                    JSONObject jSONObject = new JSONObject((String) data);
                    JSONObject body = jSONObject.getJSONObject("body");
                    // A missing DownloadInfo object makes the toString call throw, which closes
                    // the activity through the catch.
                    DownloadInfo downloadInfo = JSON.parseObject(body.getJSONObject("Data").optJSONObject("DownloadInfo").toString(), DownloadInfo.class);
                    this.activity.getHandler().post(new EpubDownloadApplier(this, downloadInfo));
                } catch (Exception e) {
                    APP.showToast(APP.getString(R.string.error_common_progress));
                    this.activity.finish();
                }
            }
        }
    }
}
