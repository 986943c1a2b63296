/*
 * Footer listener for the dialog built by LoginManager.showRegisterDialog: event code 11 opens the
 * register page with the phone kept at construction, and any other code is ignored.
 */
package com.torbedor.iReader.account.Login.model;

import android.app.Activity;

import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

final class RegisterDialogListener implements IDefaultFooterListener {
	
	final Activity activity;
	final String phoneNumber;
	
	RegisterDialogListener(Activity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onEvent(int code, Object param) {
		if (code == 11) {
			LoginManager.openRegisterPage(activity, phoneNumber);
		}
	}
}
