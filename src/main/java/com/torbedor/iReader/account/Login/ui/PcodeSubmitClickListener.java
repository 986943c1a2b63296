/*
 * On tap, sends the phone number (without grouping spaces) and the typed code to the form's
 * submitListener, with false as the first argument; nothing happens if no listener is set.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class PcodeSubmitClickListener implements View.OnClickListener {
    final LoginViewPcode owner;

    PcodeSubmitClickListener(LoginViewPcode pcode) {
        this.owner = pcode;
    }

    @Override
    public void onClick(View view) {
        if (owner.submitListener != null) {
            owner.submitListener.onLoginResult(false, owner.phoneEditText.getText().toString(), owner.pcodeEditText.getText().toString());
        }
    }
}
