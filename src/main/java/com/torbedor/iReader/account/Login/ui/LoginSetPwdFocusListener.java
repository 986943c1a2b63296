/*
 * Marks the focused view's parent as selected while that view has focus and is enabled, and clears
 * the selection otherwise.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;
import android.view.ViewGroup;

class LoginSetPwdFocusListener implements View.OnFocusChangeListener {
    final LoginViewSetPwd host;

    LoginSetPwdFocusListener(LoginViewSetPwd host) {
        this.host = host;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Throws ClassCastException if the parent is not a ViewGroup.
        ViewGroup parent = (ViewGroup) v.getParent();
        if (!hasFocus || !v.isEnabled())
            parent.setSelected(false);
        else
            parent.setSelected(true);
    }
}
