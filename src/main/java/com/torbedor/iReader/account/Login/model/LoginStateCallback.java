/*
 * Result hook for password login and phone registration: it shows a loading dialog on start and
 * hides it on result.
 */
package com.torbedor.iReader.account.Login.model;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.AuthResultCallback;
import com.torbedor.iReader.app.APP;

class LoginStateCallback implements AuthResultCallback {

	final LoginManager owner;

	LoginStateCallback(LoginManager parent) {
		owner = parent;
	}

	@Override
	public void onStart() {
		APP.showProgressDialog(APP.getString(R.string.loading));
	}

	@Override
	public void onResult(boolean success, String action, int errorCode, String message) {
		APP.hideProgressDialog();
		// Success calls onPending(true) right here, while failures are posted through the handler
		// as ErrorMessageTask; a failure with code 0 is dropped without any message.
		if (success) {
			owner.loginListener.onPending(true);
		} else {
			if (errorCode == 0) {
				return;
			}
			owner.handler.post(new ErrorMessageTask(this, errorCode, message, action));
		}
	}
}
