/*
 * Wraps the refund presenter's confirmRefund call in a Runnable, so confirmation happens only when
 * it is executed.
 */
package com.torbedor.iReader.ui.fragment;

class RefundRefreshRunnable implements Runnable {

    final RefundFragment fragment;

    RefundRefreshRunnable(RefundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mPresenter.confirmRefund();
    }
}
