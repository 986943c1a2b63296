/*
 * Adds one refund id to the shared RefundManager.refundIds set, creating the set on first use; a
 * repeated id leaves the set unchanged.
 */
package com.torbedor.iReader.core.fee;

import java.util.HashSet;

final class AddRefundIdRunnable implements Runnable {
	final int refundId;

	AddRefundIdRunnable(int refundId) {
		this.refundId = refundId;
	}

	@Override
	public void run() {
		if (RefundManager.refundIds == null) {
			RefundManager.refundIds = new HashSet<Integer>();
		}
		
		RefundManager.refundIds.add(refundId);
	}
}
