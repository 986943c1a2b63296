/*
 * Base for payment channels: parseOrder fills a subclass from an order JSON and reports success,
 * and showProgress opens a progress dialog whose cancel PayProgressCancelListener handles.
 */
package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * 支付基类
 */
public abstract class FeePayment {

	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;

	public int payStatus;

	public abstract boolean parseOrder(JSONObject paramJSONObject);

	public void showProgress(String message) {
		APP.showProgressDialog(message, new PayProgressCancelListener(this), null);
	}

	public abstract void showNotSupported();
}
