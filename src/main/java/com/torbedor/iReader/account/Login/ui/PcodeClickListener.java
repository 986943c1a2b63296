/*
 * Starts a verification-code request for the typed phone number and moves focus to the code field.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class PcodeClickListener implements View.OnClickListener {
    final LoginViewPcode owner;

    PcodeClickListener(LoginViewPcode pcode) {
        this.owner = pcode;
    }

    @Override
    public void onClick(View view) {
        // The flag is set only when a listener exists, which stops AccountTextWatcher from
        // updating the buttons during the request; focus moves to the code field either way.
        if (owner.pcodeRequestListener != null) {
            owner.pcodeRequested = true;
            owner.pcodeRequestListener.onCode(owner.phoneEditText.getText().toString(), 0);
        }
        owner.pcodeEditText.requestFocus();
    }
}
