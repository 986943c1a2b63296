package com.torbedor.iReader.ui.presenter;

import com.android.internal.util.Predicate;

class StatusNotifyTask implements Runnable {
	final BuyStatusCallback owner;

	StatusNotifyTask(BuyStatusCallback buyStatusCallback) {
		this.owner = buyStatusCallback;
		if (false) {
			System.out.println(Predicate.class);
		}
	}
	@Override
	public void run() {
		if (owner.callback != null) {
			// Reads the status when the task runs on the UI thread, not when it was queued.
			owner.callback.onSuccess(owner.owner.mAssetStatus);
		}
	}
}
