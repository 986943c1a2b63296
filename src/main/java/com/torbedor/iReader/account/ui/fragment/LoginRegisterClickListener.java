/*
 * Click handler that records the incognito click report before asking the login presenter to go
 * back.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

import com.torbedor.iReader.account.AccountReport;

class LoginRegisterClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        AccountReport.reportIncognitoClick();
        fragment.mPresenter.goBack();
    }

    LoginRegisterClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    final LoginFragment fragment;

}
