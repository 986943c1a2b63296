package com.torbedor.iReader.ui.extension.view;

import com.android.internal.util.Predicate;

class ResetFlagRunnable implements Runnable {
    final PinchImageView mView;

    ResetFlagRunnable(PinchImageView mView) {
        this.mView = mView;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    @Override
    public void run() {
        // Clears the flag that PinchImageView uses to mark a pending gesture state.
        mView.mIsPending = false;
    }
}
