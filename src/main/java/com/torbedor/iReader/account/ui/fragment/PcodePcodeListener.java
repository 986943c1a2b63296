/*
 * Passes errors from the code login screen's verification code view, with code and message, to the
 * presenter's request error handler.
 */
package com.torbedor.iReader.account.ui.fragment;

import com.torbedor.iReader.account.Login.ui.LoginViewPcode;

class PcodePcodeListener implements LoginViewPcode.PcodeErrorListener {
    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.mPresenter.handleRequestError(errorCode, errorMessage);
    }

    PcodePcodeListener(LoginPcodeFragment fragment) {
        this.fragment = fragment;
    }

    final LoginPcodeFragment fragment;

}
