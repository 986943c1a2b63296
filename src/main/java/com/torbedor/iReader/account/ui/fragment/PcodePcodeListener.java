package com.torbedor.iReader.account.ui.fragment;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.account.Login.ui.LoginViewPcode;

/**
 * Sends code-view errors to the presenter's request error handling.
 */
class PcodePcodeListener implements LoginViewPcode.PcodeErrorListener {
    @Override
    public void onError(int errorCode, String errorMessage) {
        fragment.mPresenter.handleRequestError(errorCode, errorMessage);
    }

    PcodePcodeListener(LoginPcodeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    final LoginPcodeFragment fragment;

}
