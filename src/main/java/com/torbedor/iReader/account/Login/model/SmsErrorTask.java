/*
 * Main-thread hand-off of a failed SMS request to codeListener.onCodeError, passing the code and
 * message unchanged, without getErrorMessage mapping.
 */
package com.torbedor.iReader.account.Login.model;

class SmsErrorTask implements Runnable {
	final SmsRequestCallback owner;
	final int errorCode;
	final String message;

	SmsErrorTask(SmsRequestCallback callback, int errorCode, String msg) {
		owner = callback;
		this.errorCode = errorCode;
		this.message = msg;
	}

	@Override
	public void run() {
		owner.owner.codeListener.onCodeError(errorCode, message);
	}
}
