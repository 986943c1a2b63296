/*
 * Runnable that, when run, finishes the company selection fragment it holds.
 */
package com.torbedor.iReader.account.ui.fragment;

class SelectCompanyFinishRunnable implements Runnable {
    @Override
    public void run() {
        fragment.finish();
    }

    SelectCompanyFinishRunnable(LoginCompanySelectCompanyFragment fragment) {
        this.fragment = fragment;
    }

    final LoginCompanySelectCompanyFragment fragment;

}
