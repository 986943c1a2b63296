/*
 * Opens the verification-code login page; BindPhoneRunnable attaches it as the bind-phone dialog's
 * action.
 */
package com.torbedor.iReader.account;

class BindPhoneLoginRunnable implements Runnable {

    final BindPhoneRunnable owner;

    BindPhoneLoginRunnable(BindPhoneRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        LoginLauncher.openLoginPcodeFragment();
    }

}
