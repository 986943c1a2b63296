/*
 * Forwards a tap on the eye icon to LoginEditText.togglePasswordVisible, which switches between
 * hidden and visible password text.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class PasswordToggleListener implements View.OnClickListener {
    final LoginEditText owner;

    PasswordToggleListener(LoginEditText editText) {
        this.owner = editText;
    }

    @Override
    public void onClick(View view) {
        owner.togglePasswordVisible();
    }
}
