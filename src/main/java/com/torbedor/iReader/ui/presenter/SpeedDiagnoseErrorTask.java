/*
 * Posted by NetworkDiagnoseRetryCallback on a diagnosis exception. Only while the view is attached
 * does it clear ah2Reachable and show the CDN result as an error with no success.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

class SpeedDiagnoseErrorTask implements Runnable {

    final NetworkDiagnoseRetryCallback mOwner;
    final DiagnoseException mException;

    SpeedDiagnoseErrorTask(NetworkDiagnoseRetryCallback owner, DiagnoseException e) {
        mOwner = owner;
        mException = e;
    }

    @Override
    public void run() {
        if (mOwner.mPresenter.isViewAttached()) {
            mOwner.mPresenter.ah2Reachable = false;
            mOwner.mPresenter.getView().showCdnResult(mException.getTime(), true, false);
        }
    }
}
