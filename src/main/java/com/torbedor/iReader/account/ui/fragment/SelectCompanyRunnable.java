package com.torbedor.iReader.account.ui.fragment;

import com.android.internal.util.Predicate;

/**
 * Posted task that re-enables submit on the select-company fragment.
 */
class SelectCompanyRunnable implements Runnable {
    @Override
    public void run() {
        fragment.setSubmitEnabled(true);
    }

    SelectCompanyRunnable(LoginCompanySelectCompanyFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    final LoginCompanySelectCompanyFragment fragment;

}
