/*
 * Toggles the login pager between its first two pages with animation: page 0 goes to 1, and any
 * other page goes to 0.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

class LoginTabToggleListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        int index = fragment.viewPager.getCurrentItem() == 0 ? 1 : 0;
        fragment.viewPager.setCurrentItem(index, true);
    }

    LoginTabToggleListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    final LoginFragment fragment;

}
