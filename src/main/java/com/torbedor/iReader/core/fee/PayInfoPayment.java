/*
 * Payment that keeps the order's "Payinfo" string; showNotSupported sends it to the app under
 * message 615, or under 617 when it is empty.
 */
package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class PayInfoPayment extends FeePayment implements Serializable {

	private static final long serialVersionUID = 5053967986088364765L;

	private String payInfo = "";

	@Override
	public boolean parseOrder(JSONObject payJson) {
		try {
			// getString throws when the key is missing, so parseOrder returns false and payInfo
			// keeps its earlier value.
			payInfo = payJson.getString("Payinfo");
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	@Override
	public void showNotSupported() {
		if (StringUtil.isNotEmpty(payInfo)) {
			APP.sendMessage(615, payInfo);
		} else {
			APP.sendMessage(617, payInfo);
		}					
	}
}
