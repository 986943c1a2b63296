/*
 * Handles the response to the keep request sent by RefundPresenter.submitRefund. Event type 0
 * hides the progress dialog and shows a network error; event type 5 hides it and parses the data
 * as a JSON string, where code 0 shows a success toast and posts RefundSaveAndFinishTask, and any
 * other code shows the server's msg. Other event types are ignored.
 */
package com.torbedor.iReader.ui.presenter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

class RefundHttpListener implements HttpEventListener {
    final RefundPresenter owner;

    RefundHttpListener(RefundPresenter presenter) {
        this.owner = presenter;
    }

    @Override
    public void onHttpEvent(HttpRequest request, int eventType, Object data) {
        if (eventType != 0) {
            if (eventType == 5) {
                APP.hideProgressDialog();
                String message = "";

                try {
                    JSONObject json = new JSONObject((String) data);
                    if (json.optInt("code") == 0) {
                        APP.showToast(R.string.refund_left_success);
                        IreaderApplication.getInstance().post(new RefundSaveAndFinishTask(this));
                        return;
                    }

                    message = json.optString("msg");
                } catch (Exception ignored) {
                }

                // Reached when the code is nonzero, the msg is blank or the body did not parse;
                // the generic error text is shown instead.
                if (StringUtil.isEmpty(message)) {
                    message = APP.getString(R.string.error_common_progress);
                }

                APP.showToast(message);
            }
        } else {
            APP.hideProgressDialog();
            APP.showToast(R.string.network_general_error);
        }

    }
}
