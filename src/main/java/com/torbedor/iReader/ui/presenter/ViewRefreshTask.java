/*
 * Calls onRefundSuccess on the view of the RefundPresenter reached through the handler's presenter
 * field.
 */
package com.torbedor.iReader.ui.presenter;

class ViewRefreshTask implements Runnable {
	final ToastingResponseHandler presenter;

	ViewRefreshTask(ToastingResponseHandler toastingResponseHandler) {
		this.presenter = toastingResponseHandler;
	}
	
	@Override
	public void run() {
		presenter.presenter.getView().onRefundSuccess();
	}
}
