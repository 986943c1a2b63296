package com.torbedor.iReader.core.fee;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.app.APP;

/**
 * Ignores the payment it holds; any cancel only posts message 603.
 */
class PayProgressCancelListener implements APP.ProgressCancelListener {
	final FeePayment payment;

	PayProgressCancelListener(FeePayment payment) {
		this.payment = payment;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void onCancel(Object obj) {
		APP.sendEmptyMessage(603);
	}
}
