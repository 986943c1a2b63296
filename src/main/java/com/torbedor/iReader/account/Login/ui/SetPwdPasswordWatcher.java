package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Submit follows the password rule as the user types.
 */
class SetPwdPasswordWatcher implements TextWatcher {
    final LoginViewSetPwd owner;

    SetPwdPasswordWatcher(LoginViewSetPwd owner) {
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
        owner.submitView.setEnabled(owner.isPasswordValid());
    }
}
