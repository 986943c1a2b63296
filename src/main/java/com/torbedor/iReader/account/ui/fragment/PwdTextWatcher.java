package com.torbedor.iReader.account.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A password edit re-checks submit: the password rule first, then the phone and code form.
 */
class PwdTextWatcher implements TextWatcher {
    final LoginRegisterFragment owner;

    PwdTextWatcher(LoginRegisterFragment owner) {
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
        owner.updateSubmitEnabled(true, owner.isPasswordValid());
    }
}
