package com.torbedor.iReader.ui.fragment;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.ui.presenter.NetworkDiagnosePresenter;

/**
 * Starts network diagnosis through the presenter.
 */
class NetworkDiagnoseTask implements Runnable {

    final NetworkDiagnoseFragment fragment;

    NetworkDiagnoseTask(NetworkDiagnoseFragment networkDiagnoseFragment) {
        fragment = networkDiagnoseFragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        ((NetworkDiagnosePresenter) fragment.mPresenter).startDiagnose();
    }
}
