package com.torbedor.iReader.Platform.Share;

import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

/**
 * Answer of the share-info request: the dialog is shown with what the server allows (body), or
 * plain when the request fails.
 */
class MoreClickListener implements HttpEventListener {
    final BookShareDialog dialog;

    MoreClickListener(BookShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int event, Object data) {
        if (event == 0) {
            APP.hideProgressDialog();
            dialog.showDialogOnUiThread();
        } else if (event == 5) {
            APP.hideProgressDialog();
            JSONObject body = null;
            try {
                JSONObject json = new JSONObject((String) data);
                if (json.optInt("code", -1) == 0) {
                    body = json.optJSONObject("body");
                }
            } catch (Exception e) {
                // shown without the extra entry
            }
            dialog.handleShareInfo(body);
        }
    }
}
