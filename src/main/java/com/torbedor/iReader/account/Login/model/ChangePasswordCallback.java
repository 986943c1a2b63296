/*
 * Result hook for the PwdResetManager request started by LoginManager.loginByThirdParty: it shows
 * a progress dialog on start, hides it on result, then passes the outcome to
 * ChangePasswordResultTask on the main-looper handler.
 */
package com.torbedor.iReader.account.Login.model;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.SimpleAuthCallback;
import com.torbedor.iReader.app.APP;

class ChangePasswordCallback implements SimpleAuthCallback {

	final LoginManager owner;

	ChangePasswordCallback(LoginManager parent) {
		owner = parent;
	}

	@Override
	public void onStart() {
		APP.showProgressDialog(APP.getString(R.string.progressing));
	}

	@Override
	public void onResult(boolean success, int errorCode, String message) {
		APP.hideProgressDialog();
		owner.handler.post(new ChangePasswordResultTask(this, success, errorCode, message));
	}

}
