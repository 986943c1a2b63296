package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;

/**
 * A click here asks the presenter to schedule the login finish.
 */
class PcodeRefreshClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        fragment.mPresenter.scheduleLoginFinish();
    }

    PcodeRefreshClickListener(LoginPcodeFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    final LoginPcodeFragment fragment;

}
