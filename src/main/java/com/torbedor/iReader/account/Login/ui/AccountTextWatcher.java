/*
 * Keeps the code-login form's buttons in step after each edit of the phone number: the get-code
 * button follows phone validity, submit needs both phone and code to be valid, and the enable
 * listener hears the combined result.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

class AccountTextWatcher implements TextWatcher {
    final LoginViewPcode owner;

    AccountTextWatcher(LoginViewPcode pcode) {
        this.owner = pcode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // While pcodeRequested is set, phone edits leave both buttons untouched, so a running
        // request or countdown keeps its button state.
        if (owner.pcodeRequested) return;

        boolean hasPhone = owner.isPhoneValid();
        boolean hasPcode = owner.isPcodeValid();
        owner.pcodeButton.setEnabled(hasPhone);
        owner.submitButton.setEnabled(hasPhone && hasPcode);
        if (owner.enableListener != null) {
            owner.enableListener.onEnableChanged(hasPhone && hasPcode);
        }
    }
}
