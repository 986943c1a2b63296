/*
 * Forwards a tap on the forgot-password link to the password form's forgetListener by calling
 * onDone; with no listener set the tap does nothing.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class ForgetClickListener implements View.OnClickListener {
    final LoginViewPassword owner;

    ForgetClickListener(LoginViewPassword password) {
        this.owner = password;
    }

    @Override
    public void onClick(View view) {
        if (owner.forgetListener != null) {
            owner.forgetListener.onDone();
        }
    }
}
