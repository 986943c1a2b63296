/*
 * Shows a finished link diagnosis on the view after NetworkDiagnoseCallback has posted it to a
 * handler. It does nothing, including leaving ah2Reachable as it is, when the view is detached.
 */
package com.torbedor.iReader.ui.presenter;

import android.text.TextUtils;

import com.torbedor.iReader.networkDiagnose.item.DiagnoseResult;

class NetDiagnoseResultTask implements Runnable {

    final NetworkDiagnoseCallback mOwner;
    final DiagnoseResult mResult;

    NetDiagnoseResultTask(NetworkDiagnoseCallback owner, DiagnoseResult result) {
        mOwner = owner;
        mResult = result;
    }

    @Override
    public void run() {
        if (mOwner.mPresenter.isViewAttached()) {
            if (mResult != null) {
                String status = mResult.getStatus();
                // The status counts as success only when it equals "ok" after trimming, so " ok "
                // passes and "OK" fails. Any other status clears ah2Reachable and shows a
                // non-error failure.
                if (!TextUtils.isEmpty(status) && TextUtils.equals(status.trim(), "ok")) {
                    mOwner.mPresenter.getView().showLinkResult(mResult.getTime(), false, true);
                } else {
                    mOwner.mPresenter.ah2Reachable = false;
                    mOwner.mPresenter.getView().showLinkResult(mResult.getTime(), false, false);
                }
            } else {
                // A null result clears ah2Reachable and is shown as an error with time 0.
                mOwner.mPresenter.ah2Reachable = false;
                mOwner.mPresenter.getView().showLinkResult(0L, true, false);
            }
        }

    }
}
