/*
 * Receives the ping outcome for the second host and moves display work onto the app's current
 * handler. Non-null results go to NetDiagnoseSuccessTask; a null result shows nothing. Errors are
 * first recorded on the presenter.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.HostItem;

import diagnose.DiagnoseTask;

class BookDiagnoseCallback implements
        DiagnoseTask.Callback<HostItem> {

	final NetworkDiagnosePresenter presenter;

    BookDiagnoseCallback(NetworkDiagnosePresenter presenter)
    {
		super();
		this.presenter = presenter;
	}

	@Override
	public void onResult(HostItem x) {
		if (x != null) {
			APP.getCurrHandler().post(new NetDiagnoseSuccessTask(this, x));
		}
	}

	@Override
	public void onError(DiagnoseException e) {
		// Writes the same ah2Reachable flag as the first host's callback, then cancels the book
		// file HTTP task and removes it from diagnoseChain.
		this.presenter.ah2Reachable = false;
		this.presenter.bookFileTask.cancel();
		this.presenter.diagnoseChain.remove(this.presenter.bookFileTask);
		APP.getCurrHandler().post(new NetDiagnoseFailureTask(this, e));
	}
}
