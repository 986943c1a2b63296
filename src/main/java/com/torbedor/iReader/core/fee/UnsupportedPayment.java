/*
 * Placeholder channel: every order fails to parse and showNotSupported does nothing.
 */
package com.torbedor.iReader.core.fee;

import org.json.JSONObject;

public class UnsupportedPayment extends FeePayment {
	@Override
	public boolean parseOrder(JSONObject payJson) {
		return false;
	}

	@Override
	public void showNotSupported() {}
}
