/*
 * Delayed task that opens the soft keyboard on the set-password field's inner EditText through
 * Util.showSoftKeyboard, and does nothing if the field or its EditText is null when it runs.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.tools.Util;

class ShowKeyboardTask implements Runnable {
    final LoginViewSetPwd owner;

    ShowKeyboardTask(LoginViewSetPwd pwd) {
        this.owner = pwd;
    }

    @Override
    public void run() {
        if (owner.passwordEditText != null && owner.passwordEditText.getEditText() != null) {
            Util.showSoftKeyboard(owner.passwordEditText.getEditText(), true);
        }
    }
}
