package com.torbedor.iReader.ui.fragment;

import com.torbedor.iReader.ui.presenter.RefundPresenter;

/**
 * Deferred call that submits the refund through the presenter.
 */
class RefundLoadRunnable implements Runnable {

    final RefundFragment fragment;

    RefundLoadRunnable(RefundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ((RefundPresenter) fragment.mPresenter).submitRefund();
    }
}
