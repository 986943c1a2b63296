/*
 * Payment channel that keeps an order's raw "res" string, shows a not-supported toast from
 * showNotSupported, and turns a result message into one of two broadcasts.
 */
package com.torbedor.iReader.core.fee;

import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.LOG;

import org.json.JSONException;
import org.json.JSONObject;

public class PayecoPayment extends FeePayment {
	private String response;

	@Override
	public boolean parseOrder(JSONObject payJson) {
		try {
			response = payJson.getString("res");
			return true;
		} catch (Exception e){
			LOG.E("FeePayeco", "payeco order fail");
		}
		return false;
	}
	
	@Override
	public void showNotSupported() {
		APP.showToast(R.string.not_support_pay);
	}

	/**
	 * Success needs result to be null or "0000", and msg to be JSON with respCode "0000" and
	 * Status "02". For example, result "0001" broadcasts FAIL without parsing msg, and unparsable
	 * msg also ends in FAIL.
	 */
	private void onPayResult(String msg, String result, String errorInfo) {
		boolean isSuccess = false;

		if (result == null || result.equals("0000")) {
			try {
				JSONObject jobj = new JSONObject(msg);

				String respCode = jobj.getString("respCode");
				String Status = jobj.getString("Status");
				isSuccess = "0000".equals(respCode) && "02".equals(Status);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		if (isSuccess)
			APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.RECEIVER_FEE_PAYECO_OK"));
		else
			APP.getAppContext().sendBroadcast(new Intent("com.torbedor.iReader.RECEIVER_FEE_PAYECO_FAIL"));
	}
}
