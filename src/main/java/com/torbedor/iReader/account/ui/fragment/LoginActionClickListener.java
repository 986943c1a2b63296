/*
 * Click handler that opens the user agreement through LoginManager, whatever view was clicked.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

import com.torbedor.iReader.account.Login.model.LoginManager;

class LoginActionClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        LoginManager.openAgreement();
    }

    LoginActionClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    final LoginFragment fragment;

}
