/*
 * Records the local network step's outcome in the presenter's itemOk and elapsedTime. Both host
 * runnables read these to decide on and fill the DNS row. Only a non-null result is posted for
 * display.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.LocalNetworkItem;

import diagnose.DiagnoseTask;

class ItemDiagnoseCallback implements
        DiagnoseTask.Callback<LocalNetworkItem> {

	final NetworkDiagnosePresenter presenter;

    ItemDiagnoseCallback(NetworkDiagnosePresenter presenter)
    {
		super();
		this.presenter = presenter;
	}

	@Override
	public void onResult(LocalNetworkItem x) {
		if (x != null) {
			// itemOk is set here, before the runnable runs; elapsedTime is only set once the
			// runnable executes.
			this.presenter.itemOk = true;
			APP.getCurrHandler().post(new ItemDiagnoseResultRunnable(this, x));
		} else {
			this.presenter.itemOk = false;
		}
	}

	@Override
	public void onError(DiagnoseException e) {
		this.presenter.itemOk = false;
		// The failure time becomes elapsedTime, so it is the value a later successful host ping
		// shows in its DNS row.
		this.presenter.elapsedTime = e.getTime();
	}

}
