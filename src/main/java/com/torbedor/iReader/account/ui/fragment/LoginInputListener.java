/*
 * Forwards a code request from the login form, with the phone and the last error code, to the
 * presenter's code login.
 */
package com.torbedor.iReader.account.ui.fragment;

import com.torbedor.iReader.account.Login.ui.CodeCallback;

class LoginInputListener implements CodeCallback {
    @Override
    public void onCode(String phone, int lastErrorCode) {
        fragment.mPresenter.loginWithCode(phone, lastErrorCode);
    }

    LoginInputListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    final LoginFragment fragment;

}
