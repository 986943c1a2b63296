package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.presenter.NetworkDiagnosePresenter;

/**
 * Starts network diagnosis through the presenter.
 */
class NetworkDiagnoseTask implements Runnable {

    final NetworkDiagnoseFragment fragment;

    NetworkDiagnoseTask(NetworkDiagnoseFragment networkDiagnoseFragment) {
        fragment = networkDiagnoseFragment;
    }

    @Override
    public void run() {
        ((NetworkDiagnosePresenter) fragment.mPresenter).startDiagnose();
    }
}
