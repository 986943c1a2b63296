/*
 * Passed by SettingPresenter.login to the login launcher; when run, it opens the
 * account-and-safety plugin page in the presenter's activity, and does nothing if the view or its
 * activity is gone by then.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.plugin.dync.PluginRouter;

class OpenAccountSafetyRunnable implements Runnable {
    final SettingPresenter presenter;

    OpenAccountSafetyRunnable(SettingPresenter settingPresenter) {
        this.presenter = settingPresenter;
    }

    @Override
    public void run() {
        if (presenter.getView() != null && presenter.getView().getActivity() != null) {
            String url =
                    PluginRouter.buildPageUrl("AccountsAndSafetyFragment");
            PluginRouter.openUrl(presenter.getView().getActivity(), url, null);
        }
    }
}
