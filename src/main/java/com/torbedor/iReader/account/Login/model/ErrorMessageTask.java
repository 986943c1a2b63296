/*
 * Main-thread delivery of a failed login from LoginStateCallback: the message passes through
 * getErrorMessage, and the request's action becomes onFailure's third argument.
 */
package com.torbedor.iReader.account.Login.model;

class ErrorMessageTask implements Runnable {

	final LoginStateCallback owner;
	final int errorCode;
	final String message;
	final String detail;

	ErrorMessageTask(LoginStateCallback callback, int errorCode, String msg, String detail) {
		owner = callback;
		this.errorCode = errorCode;
		this.message = msg;
		this.detail = detail;
	}

	@Override
	public void run() {
		String msg = owner.owner.getErrorMessage(errorCode, message);
		owner.owner.loginListener.onFailure(errorCode, msg, detail);
	}
}
