/*
 * Posted by BookDiagnoseCallback when a CDN diagnosis succeeds; if the view is attached it shows
 * the item's time and description as a success.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseItem;

class NetDiagnoseSuccessTask implements Runnable {

    final BookDiagnoseCallback mPresenter;
    final DiagnoseItem mItem;

    NetDiagnoseSuccessTask(BookDiagnoseCallback presenter, DiagnoseItem item) {
        mPresenter = presenter;
        mItem = item;
    }

    @Override
    public void run() {
        if (mPresenter.presenter.isViewAttached()) {
            mPresenter.presenter.getView().showCdnIp(mItem.getTime(), mItem.getDescription(), true);
        }
    }
}
