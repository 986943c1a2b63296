/*
 * Stores the local network step's time on the presenter and shows the DNS row, only while the view
 * is attached.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.LocalNetworkItem;

class ItemDiagnoseResultRunnable implements Runnable
{
	final ItemDiagnoseCallback callback;
	final LocalNetworkItem result;

	ItemDiagnoseResultRunnable(
			ItemDiagnoseCallback self,LocalNetworkItem result)
	{
		super();
		this.callback = self;
		this.result = result;
	}

	@Override
	public void run()
	{
		// Stored before the attachment check, so host runnables still read a current time even if
		// this one shows nothing.
		this.callback.presenter.elapsedTime = this.result.getTime();
		if (this.callback.presenter.isViewAttached()) {
			this.callback.presenter.getView().showDnsIp(this.callback.presenter.elapsedTime, result.getInfo());
		}
	}
}
