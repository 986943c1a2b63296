/*
 * Passes errors raised by the login screen's verification code view, with code and message, to the
 * presenter's login error handling.
 */
package com.torbedor.iReader.account.ui.fragment;

import com.torbedor.iReader.account.Login.ui.LoginViewPcode;

class LoginPcodeListener implements LoginViewPcode.PcodeErrorListener {
    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.mPresenter.onLoginError(errorCode, errorMessage);
    }

    LoginPcodeListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    final LoginFragment fragment;

}
