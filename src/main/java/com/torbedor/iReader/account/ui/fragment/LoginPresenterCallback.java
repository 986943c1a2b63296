/*
 * Passes each verification-code request from CodeCallback to the fragment's presenter with the
 * phone and action unchanged, reading the presenter from the fragment at call time.
 */
package com.torbedor.iReader.account.ui.fragment;

import account.login.LoginRegisterPresenter;
import com.torbedor.iReader.account.Login.ui.CodeCallback;

class LoginPresenterCallback implements CodeCallback {
	final LoginRegisterFragment fragment;

	LoginPresenterCallback(LoginRegisterFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCode(String phone, int action) {
		LoginRegisterPresenter presenter = fragment.mPresenter;
		presenter.sendVerifyCode(phone, action);
	}
}
