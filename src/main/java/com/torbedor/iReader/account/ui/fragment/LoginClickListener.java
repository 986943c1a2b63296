/*
 * Click handler that hides the soft keyboard from the root view and then opens the registration
 * page. It passes along the phone number the login fragment currently holds.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

import com.torbedor.iReader.account.Login.model.LoginManager;
import com.torbedor.iReader.tools.Util;

class LoginClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Util.hideSoftKeyboard(fragment.rootView);
        LoginManager.openRegisterPage(fragment.getActivity(), fragment.getCurrentPhone());
    }

    LoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    final LoginFragment fragment;

}
