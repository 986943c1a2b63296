/*
 * Click handler that opens company input through the presenter after dropping rapid repeat taps.
 * It acts only when the tapped view's id is the company login layout; other ids are ignored.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.tools.Util;

class LoginCompanyClickListener implements View.OnClickListener {
    @Override
    public void onClick(final View v) {
        if (Util.inQuickClick()) return;
        int id = v.getId();
        if (id == R.id.layout_login_company) {
            fragment.mPresenter.openCompanyInput();
        }
    }

    LoginCompanyClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    final LoginFragment fragment;

}
