/*
 * Routes taps on the account-and-safety rows to presenter actions. It compares the clicked view by
 * reference against each row the fragment holds, and a view matching no row does nothing.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

class AccountsClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Matching uses ==, so each row field must be set on the fragment before clicks arrive, or
        // that row will never match.
        if (v == fragment.pwdItem) {
            fragment.mPresenter.changePhone();
        } else if (v == fragment.phoneItem) {
            fragment.mPresenter.bindPhone();
        } else if (v == fragment.wxItem) {
            fragment.mPresenter.unbindWechat();
        } else if (v == fragment.logoutItem) {
            fragment.mPresenter.openLogoutPage();
        } else if (v == fragment.orgItem) {
            fragment.mPresenter.openCompanyList();
        }
    }

    AccountsClickListener(AccountsAndSafetyFragment fragment) {
        this.fragment = fragment;
    }

    final AccountsAndSafetyFragment fragment;

}
