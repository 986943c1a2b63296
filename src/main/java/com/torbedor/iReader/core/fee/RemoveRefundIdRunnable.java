/*
 * Removes one refund id from RefundManager.refundIds; an absent id changes nothing.
 */
package com.torbedor.iReader.core.fee;

final class RemoveRefundIdRunnable implements Runnable {
	final int refundId;

	RemoveRefundIdRunnable(int refundId) {
		this.refundId = refundId;
	}

	@Override
	public void run() {
		RefundManager.refundIds.remove(refundId);
	}
}
