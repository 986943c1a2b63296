package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Account edits re-check whether the password form may be submitted.
 */
class LoginAccountWatcher implements TextWatcher {
    final LoginViewPassword owner;

    LoginAccountWatcher(LoginViewPassword owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        owner.updateSubmitState();
    }
}
