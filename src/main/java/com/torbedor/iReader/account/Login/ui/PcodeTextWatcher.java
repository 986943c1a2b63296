/*
 * After each edit of the verification code, enables submit only when both the phone and the code
 * are valid, and reports that state to the enable listener. Unlike AccountTextWatcher, it ignores
 * pcodeRequested and leaves the get-code button alone.
 */
package com.torbedor.iReader.account.Login.ui;

import android.text.Editable;
import android.text.TextWatcher;

class PcodeTextWatcher implements TextWatcher {
    final LoginViewPcode owner;

    PcodeTextWatcher(LoginViewPcode pcode) {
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
        boolean hasPhone = owner.isFormValid();
        owner.submitButton.setEnabled(hasPhone);
        if (owner.enableListener != null) {
            owner.enableListener.onEnableChanged(hasPhone);
        }
    }
}
