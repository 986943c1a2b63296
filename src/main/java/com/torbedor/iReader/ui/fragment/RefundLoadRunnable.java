package com.torbedor.iReader.ui.fragment;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.ui.presenter.RefundPresenter;

/**
 * Deferred call that submits the refund through the presenter.
 */
class RefundLoadRunnable implements Runnable {

    final RefundFragment fragment;

    RefundLoadRunnable(RefundFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        ((RefundPresenter) fragment.mPresenter).submitRefund();
    }
}
