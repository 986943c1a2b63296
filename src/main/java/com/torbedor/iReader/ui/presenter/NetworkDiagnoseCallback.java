/*
 * Receives the result of a link diagnosis from NetworkDiagnoser and posts it to the handler from
 * APP.getCurrHandler(), so the view is updated on that handler's thread rather than the caller's.
 * Success goes to NetDiagnoseResultTask and errors go to NetDiagnoseErrorTask. Both tasks reach
 * the presenter through mPresenter.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;
import diagnose.NetworkDiagnoser;

class NetworkDiagnoseCallback implements NetworkDiagnoser.Callback<DiagnoseResult> {

    final NetworkDiagnosePresenter mPresenter;

    /* package */ NetworkDiagnoseCallback(NetworkDiagnosePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onSuccess(DiagnoseResult response) {
        APP.getCurrHandler().post(new NetDiagnoseResultTask(this, response));
    }

    @Override
    public void onError(DiagnoseException e) {
        APP.getCurrHandler().post(new NetDiagnoseErrorTask(this, e));
    }
}
