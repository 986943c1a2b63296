/*
 * On tap, hands the current password text to the set-password view's SetPwdSubmitListener, if one
 * is set; this class does not check the password's validity.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class SetPwdClickListener implements View.OnClickListener {
    final LoginViewSetPwd owner;

    SetPwdClickListener(LoginViewSetPwd pwd) {
        this.owner = pwd;
    }

    @Override
    public void onClick(View view) {
        if (owner.submitListener != null) {
            owner.submitListener.onSubmit(owner.passwordEditText.getText().toString());
        }
    }
}
