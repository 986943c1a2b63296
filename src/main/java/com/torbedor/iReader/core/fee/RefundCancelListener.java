/*
 * Progress-dialog cancel hook for refunds: it cancels the RefundManager callback, if one is set,
 * and clears the refunding flag.
 */
package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.app.APP;

final class RefundCancelListener implements APP.ProgressCancelListener {
	@Override
	public void onCancel(Object obj) {
		if (RefundManager.refundCallback != null) {
			RefundManager.refundCallback.cancel();
		}
		
		RefundManager.refunding = false;
	}

}
