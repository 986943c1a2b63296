package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

import com.android.internal.util.Predicate;
import com.torbedor.iReader.tools.Util;

/**
 * Shared submit click for company-login fragments. It hides the keyboard before submitting.
 */
class AbsCompanyClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        // Quick repeated taps are dropped so the form is not submitted twice.
        if (Util.inQuickClick()) return;
        Util.hideSoftKeyboard(fragment.mSubmitView);
        fragment.onSubmit();
    }

    AbsCompanyClickListener(AbsLoginCompanyFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    final AbsLoginCompanyFragment fragment;

}
