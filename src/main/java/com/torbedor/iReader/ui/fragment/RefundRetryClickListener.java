/*
 * Click handler on the refund fragment that ignores which view was clicked and asks the presenter
 * to open the read report.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class RefundRetryClickListener implements View.OnClickListener {

    final RefundFragment fragment;

    RefundRetryClickListener(RefundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mPresenter.openReadReport();
    }
}
