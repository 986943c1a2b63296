/*
 * Routes LoginManager code-request events to the code-login form. A delivered code is typed into
 * the code field and the button is re-enabled with its label kept. Countdown ticks are passed
 * straight to updatePcodeButton, and an error resets the button before reaching the form's
 * errorListener, if one is set.
 */
package com.torbedor.iReader.account.Login.ui;

import com.torbedor.iReader.account.Login.model.LoginManager;

class PcodeRequestCallback implements LoginManager.CodeListener {
    final LoginViewPcode owner;

    PcodeRequestCallback(LoginViewPcode pcode) {
        this.owner = pcode;
    }

    @Override
    public void onCodeSent(String pcode) {
        owner.setPcode(pcode);
        owner.updatePcodeButton(false, true, "");
    }

    @Override
    public void onCodeError(int status, String msg) {
        owner.resetPcodeButton(0);
        if (owner.errorListener != null) {
            owner.errorListener.onError(status, msg);
        }
    }

    @Override
    public void onCountdownTick(boolean needCount, boolean enabled, String pcodeText) {
        owner.updatePcodeButton(needCount, enabled, pcodeText);
    }

}
