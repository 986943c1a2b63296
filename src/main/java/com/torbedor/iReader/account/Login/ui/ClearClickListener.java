/*
 * Empties the owning LoginEditText's inner field; the resulting text change lets that field's
 * watcher hide the clear button again.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final LoginEditText owner;

    ClearClickListener(LoginEditText editText) {
        this.owner = editText;
    }

    @Override
    public void onClick(View view) {
        owner.editText.setText("");
    }
}
