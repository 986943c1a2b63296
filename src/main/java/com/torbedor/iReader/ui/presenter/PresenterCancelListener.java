/*
 * On cancel, calls cancel on whatever httpTask the presenter holds at that moment; the argument
 * goes unused.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;

class PresenterCancelListener implements APP.CancelListener {
	final RefundPresenter presenter;

	PresenterCancelListener(RefundPresenter refundPresenter) {
		this.presenter = refundPresenter;
	}
	
	@Override
	public void onCancel(Object obj) {
		presenter.httpTask.cancel();
	}
}
