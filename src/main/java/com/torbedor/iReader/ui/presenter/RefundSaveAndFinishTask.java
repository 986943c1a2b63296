/*
 * Saves the owning presenter's bookId with RefundManager.saveAsset, then finishes its view. Both
 * are reached through the listener's owner field.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.core.fee.RefundManager;

class RefundSaveAndFinishTask implements Runnable {
	final RefundHttpListener presenter;

	RefundSaveAndFinishTask(RefundHttpListener refundHttpListener) {
		this.presenter = refundHttpListener;
	}
	
	@Override
	public void run() {
		RefundManager.saveAsset(presenter.owner.bookId);
		presenter.owner.getView().finish();
	}
}
