/*
 * Run on the handler from APP.getCurrHandler() after a link diagnosis fails with an exception. It
 * clears ah2Reachable even when the view is detached, and then shows the link result as an error
 * with no success.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

class NetDiagnoseErrorTask implements Runnable {

    final NetworkDiagnoseCallback mOwner;
    final DiagnoseException mException;

    NetDiagnoseErrorTask(NetworkDiagnoseCallback owner, DiagnoseException e) {
        mOwner = owner;
        mException = e;
    }

    @Override
    public void run() {
        mOwner.mPresenter.ah2Reachable = false;
        if (mOwner.mPresenter.isViewAttached()) {
            mOwner.mPresenter.getView().showLinkResult(mException.getTime(), true, false);
        }
    }
}
