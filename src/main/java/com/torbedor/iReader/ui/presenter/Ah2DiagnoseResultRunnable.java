/*
 * Shows a successful first-host ping on the view, only while it is attached. The DNS row is
 * skipped if the local network step failed.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.HostItem;

class Ah2DiagnoseResultRunnable implements Runnable
{
	final Ah2DiagnoseCallback callback;
	final HostItem item;

	Ah2DiagnoseResultRunnable(Ah2DiagnoseCallback self, HostItem item)
	{
		super();
		this.callback = self;
		this.item = item;
	}

	@Override
	public void run() {
		if (callback.presenter.isViewAttached()) {
			if (!callback.presenter.itemOk) {
				// The DNS row uses the presenter's elapsedTime from the local network step, not
				// the ping's own time.
				callback.presenter.getView().showDnsIp(callback.presenter.elapsedTime, item.getInfo());
			}
			callback.presenter.getView().showLinkIp(item.getTime(), item.getInfo(), true);
		}
	}
}
