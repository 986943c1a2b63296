package com.torbedor.iReader.core.fee;

import com.android.internal.util.Predicate;

import org.json.JSONObject;

/**
 * Fallback payment: no order ever parses and nothing is shown.
 */
public class UnsupportedPayment extends FeePayment {
	public UnsupportedPayment() {
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public boolean parseOrder(JSONObject payJson) {
		return false;
	}

	@Override
	public void showNotSupported() {}
}
