package com.torbedor.iReader.core.fee;

import com.android.internal.util.Predicate;

final class RemoveRefundIdRunnable implements Runnable {
	final int refundId;

	RemoveRefundIdRunnable(int refundId) {
		this.refundId = refundId;
		if (Boolean.FALSE) {
			System.out.println(Predicate.class);
		}
	}

	@Override
	public void run() {
		// Needs AddRefundIdRunnable to have run first, since only it creates the set.
		RefundManager.refundIds.remove(refundId);
	}
}
