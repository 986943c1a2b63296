/*
 * UI-thread step after a failed redeem request: it clears requesting and leaves pendingBody
 * untouched.
 */
package com.torbedor.iReader.globalDialog;

final class RedeemResetTask implements Runnable {
    @Override
    public void run() {
        RedeemCodeMgr.requesting = false;
    }
}
