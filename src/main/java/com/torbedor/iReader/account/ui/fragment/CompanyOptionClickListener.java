/*
 * Click handler for one row of the company selection list. It tells the adapter which company was
 * picked, and each instance is bound to a single row's holder, adapter and company info.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.view.View;

class CompanyOptionClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        adapter.select(info);
    }

    CompanyOptionClickListener(LoginCompanySelectCompanyFragment.CompanyAdapter.CompanyViewHolder holder, LoginCompanySelectCompanyFragment.CompanyAdapter adapter, LoginCompanySelectCompanyFragment.CompanyInfo info) {
        this.holder = holder;
        this.adapter = adapter;
        this.info = info;
    }

    final LoginCompanySelectCompanyFragment.CompanyAdapter.CompanyViewHolder holder;
    final LoginCompanySelectCompanyFragment.CompanyAdapter adapter;
    final LoginCompanySelectCompanyFragment.CompanyInfo info;

}
