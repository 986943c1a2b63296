/*
 * Shows the message as a toast unless it is empty. Then, only while a view is attached, calls
 * updateView(false, false). The toast therefore appears even when the view is gone.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.StringUtil;

class ToastAndRefreshTask implements Runnable {
	final RefundPresenter presenter;
	final String message;

	ToastAndRefreshTask(RefundPresenter refundPresenter, String str) {
		this.presenter = refundPresenter;
		this.message = str;
	}
	
	@Override
	public void run() {
		if (!StringUtil.isEmpty(message)) {
			APP.showToast(message);
		}
		if (!presenter.isViewAttached()) {
			return;
		}
		presenter.getView().updateView(false, false);
	}
}
