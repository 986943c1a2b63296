/*
 * Like NetworkDiagnoseCallback, but its tasks update the CDN result instead of the link result.
 * Success is posted to SpeedDiagnoseResultTask and errors to SpeedDiagnoseErrorTask, through the
 * handler from APP.getCurrHandler(). Both tasks read the presenter from mPresenter.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;
import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;
import diagnose.NetworkDiagnoser;

class NetworkDiagnoseRetryCallback implements NetworkDiagnoser.Callback<DiagnoseResult> {

    final NetworkDiagnosePresenter mPresenter;

    /* package */ NetworkDiagnoseRetryCallback(NetworkDiagnosePresenter owner) {
        mPresenter = owner;
    }

    @Override
    public void onSuccess(DiagnoseResult response) {
        APP.getCurrHandler().post(new SpeedDiagnoseResultTask(this, response));
    }

    @Override
    public void onError(DiagnoseException e) {
        APP.getCurrHandler().post(new SpeedDiagnoseErrorTask(this, e));
    }
}
