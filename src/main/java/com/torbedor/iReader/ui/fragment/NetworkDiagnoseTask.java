/*
 * Starts the diagnose fragment's network diagnosis through its presenter, reading mPresenter when
 * the task runs rather than when it is built.
 */
package com.torbedor.iReader.ui.fragment;

class NetworkDiagnoseTask implements Runnable {

    final NetworkDiagnoseFragment fragment;

    NetworkDiagnoseTask(NetworkDiagnoseFragment networkDiagnoseFragment) {
        fragment = networkDiagnoseFragment;
    }

    @Override
    public void run() {
        fragment.mPresenter.startDiagnose();
    }
}
