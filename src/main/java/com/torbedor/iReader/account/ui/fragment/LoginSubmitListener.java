package com.torbedor.iReader.account.ui.fragment;

import com.torbedor.iReader.account.Login.ui.SimpleCallback;

/**
 * When the password view signals done, opens code login with the account entered in the
 * password form.
 */
class LoginSubmitListener implements SimpleCallback {
    @Override
    public void onDone() {
        fragment.mPresenter.openPcodeLogin(fragment.passwordView.getAccount());
    }

    LoginSubmitListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    final LoginFragment fragment;

}
