/*
 * Wraps the refund presenter's submitRefund call in a Runnable, so submission waits until the
 * Runnable is executed.
 */
package com.torbedor.iReader.ui.fragment;

class RefundLoadRunnable implements Runnable {

    final RefundFragment fragment;

    RefundLoadRunnable(RefundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mPresenter.submitRefund();
    }
}
