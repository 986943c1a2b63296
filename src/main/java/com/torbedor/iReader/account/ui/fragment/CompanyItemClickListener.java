/*
 * Handles taps in the company list. After filtering rapid repeat taps, it uses the presenter's
 * show type to decide whether to switch to the tapped company or open the VIP page for renewal.
 */
package com.torbedor.iReader.account.ui.fragment;

import android.os.Bundle;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.account.ui.model.Company;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.plugin.PluginUtil;

import ui.callback.ItemClickListener;
import account.login.CompanyListPresenter;

class CompanyItemClickListener implements ItemClickListener {
    @Override
    public void onItemClick(Object item, int position, int event) {
        handleCompanyClick((Company) item, position, event);
    }

    public void handleCompanyClick(Company bean, int position, int event) {
        if (PluginRely.inQuickClick()) {
            return;
        }
        // In show-all mode a company is switched to only if it is a VIP company or its expireTime
        // is later than the presenter's lastUpdateTime. For example, lastUpdateTime 100 with
        // expireTime 200 switches, while expireTime 50 opens the VIP page.
        if (((CompanyListPresenter) fragment.mPresenter).showType == CompanyListPresenter.SHOW_TYPE_ALL) {
            if (bean.isCompanyVip || ((CompanyListPresenter) fragment.mPresenter).lastUpdateTime < bean.expireTime) {
                // The progress dialog is shown before changeCompany starts, so it is visible while
                // the switch runs.
                PluginRely.showProgressDialog(fragment.getResources().getString(R.string.processing));
                ((CompanyListPresenter) fragment.mPresenter).changeCompany(bean);
            } else {
                if (!bean.isCompanyVip) {
                    Bundle bundle = new Bundle();
                    // The paySource value "renew" travels in the bundle handed to the VIP page.
                    bundle.putString("paySource", "renew");
                    PluginRely.startActivityOrFragment(fragment.getActivity(), PluginUtil.makePluginUrl("pluginweb_pub_mine", "VipFragment"), bundle);
                }
            }
        } else if (((CompanyListPresenter) fragment.mPresenter).showType == CompanyListPresenter.SHOW_TYPE_DEFAULT) {
            // Default mode switches straight away, with no VIP or expiry check; any other show
            // type does nothing.
            PluginRely.showProgressDialog(fragment.getResources().getString(R.string.processing));
            ((CompanyListPresenter) fragment.mPresenter).changeCompany(bean);
        }
    }

    CompanyItemClickListener(CompanyListFragment fragment) {
        this.fragment = fragment;
    }

    final CompanyListFragment fragment;


}
