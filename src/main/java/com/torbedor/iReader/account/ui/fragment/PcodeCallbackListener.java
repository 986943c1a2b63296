/*
 * Takes the code login form's result and submits the account and code to the presenter; the
 * phone-or-email flag is not passed on.
 */
package com.torbedor.iReader.account.ui.fragment;

import com.torbedor.iReader.account.Login.ui.LoginResultCallback;

class PcodeCallbackListener implements LoginResultCallback {
    @Override
    public void onLoginResult(boolean phoneOrEmail, String userId, String pwdOrCode) {
        fragment.mPresenter.submitCode(userId, pwdOrCode);
    }

    PcodeCallbackListener(LoginPcodeFragment fragment) {
        this.fragment = fragment;
    }

    final LoginPcodeFragment fragment;

}
