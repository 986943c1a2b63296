package com.torbedor.iReader.account.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.torbedor.iReader.tools.StringUtil;

/**
 * Login is enabled only while a password is entered.
 */
class PasswordTextWatcher implements TextWatcher {
    final LoginCompanyInputPwdFragment owner;

    PasswordTextWatcher(LoginCompanyInputPwdFragment owner) {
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
        owner.setSubmitEnabled(!StringUtil.isEmpty(owner.mPwdInput.getText()));
    }
}
