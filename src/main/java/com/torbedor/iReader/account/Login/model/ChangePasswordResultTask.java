/*
 * Main-thread step that finishes a PwdResetManager submission: success shows a fixed toast and
 * calls loginListener.onPending(true), and failure shows the error text after getErrorMessage maps
 * it.
 */
package com.torbedor.iReader.account.Login.model;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

class ChangePasswordResultTask implements Runnable {

	final ChangePasswordCallback owner;
	final boolean success;
	final int errorCode;
	final String message;

	ChangePasswordResultTask(ChangePasswordCallback callback, boolean result, int errCode, String msg) {
		owner = callback;
		success = result;
		errorCode = errCode;
		message = msg;
	}

	@Override
	public void run() {
		if (success) {
			APP.showToast(R.string.tip_change_pwd_success);
			owner.owner.loginListener.onPending(true);
		} else {
			APP.showToast(owner.owner.getErrorMessage(errorCode, message));
		}
	}
}
