/*
 * Click handler that forwards any tap, whatever the view, to the refund presenter's onRefundClick
 * for handling.
 */
package com.torbedor.iReader.ui.fragment;

import android.view.View;

class RefundSubmitClickListener implements View.OnClickListener {

    final RefundFragment fragment;

    RefundSubmitClickListener(RefundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.mPresenter.onRefundClick();
    }
}
