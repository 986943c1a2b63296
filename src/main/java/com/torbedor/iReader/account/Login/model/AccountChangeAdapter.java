/*
 * Account-change hook that LoginManager attaches to account and password logins; it answers true
 * before every account change and false after, with no other effect.
 */
package com.torbedor.iReader.account.Login.model;

import com.torbedor.iReader.account.IAccountChangeCallback;

class AccountChangeAdapter implements IAccountChangeCallback {

	final LoginManager owner;

	AccountChangeAdapter(LoginManager parent) {
		owner = parent;
	}

	@Override
	public boolean onBeforeAccountChange(String before, String after) {
		return true;
	}

	@Override
	public boolean onAfterAccountChange(String before, String after) {
		return false;
	}
}
