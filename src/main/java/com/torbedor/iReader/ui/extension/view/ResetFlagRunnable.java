/*
 * Runnable whose only action is to clear PinchImageView's mIsPending flag.
 */
package com.torbedor.iReader.ui.extension.view;

class ResetFlagRunnable implements Runnable {
    final PinchImageView mView;

    ResetFlagRunnable(PinchImageView mView) {
        this.mView = mView;
    }

    @Override
    public void run() {
        mView.mIsPending = false;
    }
}
