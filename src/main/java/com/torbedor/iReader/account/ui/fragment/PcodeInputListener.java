/*
 * Forwards a verification code request, with the phone and the last error code, to the presenter's
 * sendVerifyCode.
 */
package com.torbedor.iReader.account.ui.fragment;

import com.torbedor.iReader.account.Login.ui.CodeCallback;

class PcodeInputListener implements CodeCallback {
    @Override
    public void onCode(String phone, int lastErrorCode) {
        fragment.mPresenter.sendVerifyCode(phone, lastErrorCode);
    }

    PcodeInputListener(LoginPcodeFragment fragment) {
        this.fragment = fragment;
    }

    final LoginPcodeFragment fragment;

}
