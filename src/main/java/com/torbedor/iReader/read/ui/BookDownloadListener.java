/*
 * Handles the response to a book download request for the TXT browser activity. A network failure
 * shows a toast and closes the activity. A successful response is parsed for the file id and name,
 * which are turned into a local serialized-epub path. That path and the response body are then
 * handed to ThemeApplier on the activity's handler.
 */
package com.torbedor.iReader.read.ui;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.PATH;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

class BookDownloadListener implements HttpEventListener {
    final Activity_BookBrowser_TXT activity;
    final String url;

    BookDownloadListener(Activity_BookBrowser_TXT activity_BookBrowser_TXT, String url) {
        this.activity = activity_BookBrowser_TXT;
        this.url = url;
    }

    @Override // com.torbedor.net.HttpEventListener
    public void onHttpEvent(HttpRequest httpRequest, int event, Object data) {
        // Event 0 is treated as a network failure, only event 5 with data is parsed, and other
        // events are ignored.
        if (event == 0) {
            APP.showToast(APP.getString(R.string.online_net_error_tip));
            this.activity.finish();
        } else if (event == 5 && data != null) {
            try {
                // Expected shape is body.Data.DownloadInfo with FileId and FileName; a missing
                // body or Data throws, and a missing DownloadInfo yields null that fails on first
                // use, so both end in the catch, which closes the activity.
                JSONObject jSONObject = new JSONObject((String) data);
                JSONObject body = jSONObject.getJSONObject("body");
                JSONObject downloadInfo = body.getJSONObject("Data").optJSONObject("DownloadInfo");
                // optInt yields 0 when FileId is absent, and that 0 is stored as the book id.
                this.activity.mBookId = downloadInfo.optInt("FileId");
                String realSerializedepubBookName = PATH.getRealSerializedepubBookName(downloadInfo.optString("FileName"));
                String serializedEpubBookDir = PATH.getSerializedEpubBookDir(this.activity.mBookId) + realSerializedepubBookName;
                // The fragment-argument and layout work continues on the activity's handler in
                // ThemeApplier, which also receives the body for later download processing.
                this.activity.getHandler().post(new ThemeApplier(this, serializedEpubBookDir, body));
            } catch (Exception e) {
                APP.showToast(APP.getString(R.string.error_common_progress));
                this.activity.finish();
            }
        }
    }
}
