/*
 * Receives credentials from the password login form. It reports the login click with the account
 * first, then asks the presenter to log in with the password or code.
 */
package com.torbedor.iReader.account.ui.fragment;

import com.torbedor.iReader.account.AccountReport;
import com.torbedor.iReader.account.Login.ui.LoginResultCallback;

class LoginCallbackListener implements LoginResultCallback {
    @Override
    public void onLoginResult(boolean phoneOrEmail, String userId, String pwdOrCode) {
        AccountReport.reportPhoneLoginClick(phoneOrEmail, userId);
        fragment.mPresenter.loginWithPassword(phoneOrEmail, userId, pwdOrCode);
    }

    LoginCallbackListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    final LoginFragment fragment;

}
