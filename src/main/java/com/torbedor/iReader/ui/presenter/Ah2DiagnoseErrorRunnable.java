/*
 * Shows a first-host ping failure on the view, using the time carried by the exception, and only
 * while the view is attached.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

class Ah2DiagnoseErrorRunnable implements Runnable {
	final Ah2DiagnoseCallback callback;
	final DiagnoseException exception;

	Ah2DiagnoseErrorRunnable(Ah2DiagnoseCallback self, DiagnoseException e)
	{
		super();
		this.callback = self;
		this.exception = e;
	}

	@Override
	public void run() {
		if (this.callback.presenter.isViewAttached()) {
			// The DNS row is marked abnormal only when the local network step did not succeed; the
			// link row is always shown as failed, with null info.
			if (!this.callback.presenter.itemOk) {
				this.callback.presenter.getView().showDnsAbnormal(this.exception.getTime());
			}
			this.callback.presenter.getView().showLinkIp(this.exception.getTime(), null, false);
		}
	}
}
