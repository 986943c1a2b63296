/*
 * Runnable that, when run, turns on the submit enabled state of the company selection fragment it
 * holds.
 */
package com.torbedor.iReader.account.ui.fragment;

class SelectCompanyRunnable implements Runnable {
    @Override
    public void run() {
        fragment.setSubmitEnabled(true);
    }

    SelectCompanyRunnable(LoginCompanySelectCompanyFragment fragment) {
        this.fragment = fragment;
    }

    final LoginCompanySelectCompanyFragment fragment;

}
