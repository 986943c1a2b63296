/*
 * Passes the owner presenter's current mAssetStatus to the BuyStatusCallback's callback, and does
 * nothing when that callback is null.
 */
package com.torbedor.iReader.ui.presenter;

class StatusNotifyTask implements Runnable {
	final BuyStatusCallback owner;

	StatusNotifyTask(BuyStatusCallback buyStatusCallback) {
		this.owner = buyStatusCallback;
	}
	@Override
	public void run() {
		if (owner.callback != null) {
			owner.callback.onSuccess(owner.owner.mAssetStatus);
		}
	}
}
