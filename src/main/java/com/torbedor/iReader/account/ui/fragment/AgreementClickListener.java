/*
 * Click listener that answers any tap on its view by calling LoginManager.openAgreement, whichever
 * view was clicked.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

import com.torbedor.iReader.account.Login.model.LoginManager;

class AgreementClickListener implements View.OnClickListener {

	final LoginRegisterFragment fragment;

	AgreementClickListener(LoginRegisterFragment fragment) {
		this.fragment = fragment;

	}

	@Override
	public void onClick(View v) {
		LoginManager.openAgreement();
	}
}
