/*
 * HTTP listener for a refund check. Both handled events hide the progress dialog and clear
 * RefundManager.refunding. A response with code 0 passes the body's status and text, with the
 * stored resultCode and payType, to RefundManager.checkRefundResult; other events are ignored.
 */
package com.torbedor.iReader.core.fee;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.net.HttpEventListener;
import com.torbedor.net.HttpRequest;

import org.json.JSONObject;

final class RefundCheckListener implements HttpEventListener {
	final int resultCode;
	final int payType;

	RefundCheckListener(int resultCode, int payType) {
		this.resultCode = resultCode;
		this.payType = payType;
	}

	@Override
	public void onHttpEvent(HttpRequest request, int event, Object data) {
		switch (event) {
		// request failed
		case 0:
			APP.hideProgressDialog();
			RefundManager.refunding = false;
			APP.showToast(R.string.network_general_error);
			break;
		// response received
		case 5:
			APP.hideProgressDialog();
			RefundManager.refunding = false;
			
			try {
				JSONObject json = new JSONObject((String)data);
				int code = json.optInt("code", -1);
				// A missing body throws inside the try, and a nonzero code falls through; both end
				// in the asset-error toast, as does unparsable data.
				if (code == 0) {
					JSONObject bodyJson = json.optJSONObject("body");
					RefundManager.checkRefundResult(bodyJson.optInt("status", -1), 
							bodyJson.optString("text", ""), resultCode, payType);
					return;
				}
			} catch (Exception e) {
			}
			
			APP.showToast(R.string.refund_check_asset_error);
			break;
		}
	}
}
