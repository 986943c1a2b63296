/*
 * When APP reports a cancel, cancels the presenter's current httpTask; the passed object is not
 * used.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;

class DialogCancelListener implements APP.CancelListener {
	final RefundPresenter presenter;

	DialogCancelListener(RefundPresenter refundPresenter) {
		this.presenter = refundPresenter;
	}

	@Override
	public void onCancel(Object obj) {
		presenter.httpTask.cancel();
	}
}
