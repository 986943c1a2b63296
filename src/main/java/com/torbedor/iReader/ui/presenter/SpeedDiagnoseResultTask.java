/*
 * Shows a finished retry diagnosis as the CDN result while the view is attached. A status of "ok"
 * after trimming is a success and any other status is a non-error failure; a null result is an
 * error with time 0. Unlike the link task, it never changes ah2Reachable.
 */
package com.torbedor.iReader.ui.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

class SpeedDiagnoseResultTask implements Runnable {

    final NetworkDiagnoseRetryCallback mOwner;
    final DiagnoseResult mResult;

    SpeedDiagnoseResultTask(NetworkDiagnoseRetryCallback owner, DiagnoseResult result) {
        mOwner = owner;
        mResult = result;
    }

    @Override
    public void run() {
        if (mOwner.mPresenter.isViewAttached()) {
            if (mResult != null) {
                String status = mResult.getStatus();
                if (!TextUtils.isEmpty(status) && TextUtils.equals(status.trim(), "ok")) {
                    mOwner.mPresenter.getView().showCdnResult(mResult.getTime(), false, true);
                } else {
                    mOwner.mPresenter.getView().showCdnResult(mResult.getTime(), false, false);
                }
            } else {
                mOwner.mPresenter.getView().showCdnResult(0L, true, false);
            }
        }
    }
}
