package com.torbedor.iReader.account.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.torbedor.iReader.tools.StringUtil;

/**
 * Next step is enabled only while an account is entered.
 */
class AccountTextWatcher implements TextWatcher {
    final LoginCompanyInputAccountFragment owner;

    AccountTextWatcher(LoginCompanyInputAccountFragment owner) {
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
        owner.setSubmitEnabled(!StringUtil.isEmpty(owner.getAccount()));
    }
}
