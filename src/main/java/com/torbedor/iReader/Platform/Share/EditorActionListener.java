package com.torbedor.iReader.Platform.Share;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

/**
 * Answer of the friend-share request: its title, text and link are shared.
 */
class EditorActionListener implements HttpEventListener {
    final BookShareDialog dialog;

    EditorActionListener(BookShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
        if (event == 0) {
            APP.hideProgressDialog();
            APP.showToast(R.string.share_fail);
        } else if (event == 5) {
            APP.hideProgressDialog();
            try {
                JSONObject json = new JSONObject((String) data);
                JSONObject body = json.optJSONObject("body");
                if (json.optInt("code", -1) != 0 || body == null) {
                    APP.showToast(R.string.share_fail);
                    return;
                }
                ShareHelper.shareLink(body.optString("title", dialog.bookName),
                        body.optString("desc", dialog.shareReceiveDesc),
                        body.optString("url", dialog.shareReceiveUrl), body.optString("pic", ""));
            } catch (Exception e) {
                APP.showToast(R.string.share_fail);
            }
        }
    }
}
