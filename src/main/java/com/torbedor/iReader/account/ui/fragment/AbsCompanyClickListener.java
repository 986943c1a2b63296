/*
 * Click handler that forwards a tap to the company fragment's submit step. It first drops rapid
 * repeat taps, then closes the soft keyboard, then calls onSubmit.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

import com.torbedor.iReader.tools.Util;

class AbsCompanyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        if (Util.inQuickClick()) return;
        Util.hideSoftKeyboard(fragment.mSubmitView);
        fragment.onSubmit();
    }

    AbsCompanyClickListener(AbsLoginCompanyFragment fragment) {
        this.fragment = fragment;
    }

    final AbsLoginCompanyFragment fragment;

}
