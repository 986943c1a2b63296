/*
 * Handles taps on the phone-disconnected hint by opening Util's phone-customer dialog with the
 * account_phone_disconnect message and an empty first argument.
 */
package com.torbedor.iReader.account.Login.ui;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.tools.Util;

class PhoneDisconnectClickListener implements View.OnClickListener {
    final LoginViewPcode owner;

    PhoneDisconnectClickListener(LoginViewPcode pcode) {
        this.owner = pcode;
    }

    @Override
    public void onClick(View view) {
        Util.showDialogWithPhoneCustomer("", APP.getString(R.string.account_phone_disconnect));
    }
}
