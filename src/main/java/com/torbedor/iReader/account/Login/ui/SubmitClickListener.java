/*
 * On tap, sends the account (without grouping spaces) and the password to the password form's
 * submitListener, with true as the first argument where the code form passes false; nothing
 * happens without a listener.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final LoginViewPassword owner;

    SubmitClickListener(LoginViewPassword password) {
        this.owner = password;
    }

    @Override
    public void onClick(View view) {
        if (owner.submitListener != null) {
            owner.submitListener.onLoginResult(true, owner.accountEditText.getText().toString(), owner.passwordEditText.getText().toString());
        }
    }
}
