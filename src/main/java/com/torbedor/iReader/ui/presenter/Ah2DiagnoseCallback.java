/*
 * Receives the ping outcome for the first host and hands display work to the app's current
 * handler. A non-null result is posted as an Ah2DiagnoseResultRunnable; a null result shows
 * nothing. An error is recorded on the presenter before its display runnable is posted.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.HostItem;

import diagnose.DiagnoseTask;

class Ah2DiagnoseCallback implements
        DiagnoseTask.Callback<HostItem>
{

	final NetworkDiagnosePresenter presenter;

    Ah2DiagnoseCallback(NetworkDiagnosePresenter presenter)
    {
		super();
		this.presenter = presenter;
	}

	@Override
	public void onResult(HostItem x) {
		if (x != null) {
			APP.getCurrHandler().post(new Ah2DiagnoseResultRunnable(this, x));
		}
	}

	@Override
	public void onError(DiagnoseException e)
    {
		// Clears the shared reachability flag, then cancels the HTTP page task and takes it out of
		// diagnoseChain. The ping task itself is left in place.
		this.presenter.ah2Reachable = false;
		this.presenter.ah2PageTask.cancel();
		this.presenter.diagnoseChain.remove(this.presenter.ah2PageTask);
		APP.getCurrHandler().post(new Ah2DiagnoseErrorRunnable(this, e));
	}

}
