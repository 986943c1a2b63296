/*
 * Handles the reply to a RefundPresenter request. On event 5 it hides the progress dialog and
 * posts a ViewRefreshTask when the JSON code is 0. Otherwise it toasts the reply's msg, or a
 * common error text when msg is empty or parsing fails. Event 0 hides the dialog and toasts a
 * network error.
 */
package com.torbedor.iReader.ui.presenter;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.tools.StringUtil;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

class ToastingResponseHandler implements HttpEventListener {
	final RefundPresenter presenter;

	ToastingResponseHandler(RefundPresenter refundPresenter) {
		this.presenter = refundPresenter;
	}
	
	@Override
	public void onHttpEvent(HttpRequest request, int event, Object response) {
		// event 0: network failure, event 5: response received
		if (event != 0) {
			if (event == 5) {
				APP.hideProgressDialog();
				String emptyToken = "";
				try {
					JSONObject jsonObj = new JSONObject((String) response);
					// optInt defaults to 0 here, so a reply with no code field counts as success.
					if (jsonObj.optInt("code") == 0) {
						IreaderApplication.getInstance().post(new ViewRefreshTask(this));
						return;
					}
						emptyToken = jsonObj.optString("msg");
				} catch (Exception e) {
				}
				// If parsing failed or msg was empty, emptyToken is still empty, and the generic
				// error string is shown instead.
				APP.showToast((!StringUtil.isEmpty(emptyToken))
						? emptyToken
						: APP.getString(R.string.error_common_progress));
			}
		} else {
			APP.hideProgressDialog();
			APP.showToast(R.string.network_general_error);
		}
	}
}
