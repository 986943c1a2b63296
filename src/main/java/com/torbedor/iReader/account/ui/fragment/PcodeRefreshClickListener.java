/*
 * Click handler on the code login screen that asks the presenter to schedule the end of login,
 * whichever view was clicked.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

class PcodeRefreshClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        fragment.mPresenter.scheduleLoginFinish();
    }

    PcodeRefreshClickListener(LoginPcodeFragment fragment) {
        this.fragment = fragment;
    }

    final LoginPcodeFragment fragment;

}
