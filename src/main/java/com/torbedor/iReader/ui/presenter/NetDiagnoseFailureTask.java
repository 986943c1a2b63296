/*
 * Posted by BookDiagnoseCallback when a CDN diagnosis fails. The field named mPresenter holds that
 * callback, and its presenter's view, if attached, shows the failure time with no description.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseException;

class NetDiagnoseFailureTask implements Runnable {

    final BookDiagnoseCallback mPresenter;
    final DiagnoseException mException;

    NetDiagnoseFailureTask(BookDiagnoseCallback presenter, DiagnoseException e) {
        mPresenter = presenter;
        mException = e;
    }

    @Override
    public void run() {
        if (mPresenter.presenter.isViewAttached()) {
            mPresenter.presenter.getView().showCdnIp(mException.getTime(), null, false);
        }
    }
}
