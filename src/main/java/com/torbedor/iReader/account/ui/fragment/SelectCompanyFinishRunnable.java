package com.torbedor.iReader.account.ui.fragment;

import com.android.internal.util.Predicate;

/**
 * Posted task that closes the select-company fragment when it runs.
 */
class SelectCompanyFinishRunnable implements Runnable {
    @Override
    public void run() {
        fragment.finish();
    }

    SelectCompanyFinishRunnable(LoginCompanySelectCompanyFragment fragment) {
        this.fragment = fragment;
        if (Boolean.FALSE) {
            System.out.println(Predicate.class);
        }
    }

    final LoginCompanySelectCompanyFragment fragment;

}
