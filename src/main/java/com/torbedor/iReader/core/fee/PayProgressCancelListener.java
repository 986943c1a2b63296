/*
 * Cancel hook for the payment progress dialog: cancelling posts empty message 603 to the app.
 */
package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.app.APP;

class PayProgressCancelListener implements APP.ProgressCancelListener {
	final FeePayment payment;

	PayProgressCancelListener(FeePayment payment) {
		this.payment = payment;
	}

	@Override
	public void onCancel(Object obj) {
		APP.sendEmptyMessage(603);
	}
}
