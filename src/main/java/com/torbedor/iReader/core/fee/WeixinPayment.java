/*
 * Payment channel that reads an order's signed prepay fields; showNotSupported hides the progress
 * dialog and shows a not-supported toast.
 */
package com.torbedor.iReader.core.fee;

import android.text.TextUtils;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.thirdAuthor.ThirdAuthor;

import org.json.JSONObject;

public class WeixinPayment extends FeePayment {
	private String appId;
	private String appKey;
	private String nonceStr;
	private String packageStr;
	private String partnerId;
	private String prepayId;
	private String timestamp;
	private String sign;

	@Override
	public boolean parseOrder(JSONObject json) {
		// Empty message 626 is posted before parsing, so it goes out whether or not parsing
		// succeeds.
		APP.sendEmptyMessage(626);

		try {
			// optString gives "" for a missing payappid, so the app id then comes from
			// ThirdAuthor. The other seven keys are required, and any missing one makes parseOrder
			// return false.
			String payAppId = json.optString("payappid");

			if (TextUtils.isEmpty(payAppId)) {
				appId = ThirdAuthor.getAppId(APP.getAppContext(), "weixin");
			} else {
				appId = payAppId;
			}
			appKey = json.getString("appkey");
			nonceStr = json.getString("noncestr");
			packageStr = json.getString("packageStr");
			partnerId = json.getString("partnerid");
			prepayId = json.getString("prepayid");
			timestamp = json.getString("timestamp");
			sign = json.getString("sign");
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void showNotSupported() {
		APP.hideProgressDialog();
		APP.showToast(R.string.not_support_pay);
	}
}
