/*
 * Result listener for the logout confirmation dialog; only event 11 counts as confirmation. On
 * confirmation it stops all batch downloads, logs the account out and resets bookshelf cloud sync
 * before touching the view, so the session is cleared even when the view is already gone. With a
 * view present, it removes the logout entry and finishes the activity.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.cloudsync.BookshelfCloudSync;

class SettingLogoutListener implements IDefaultFooterListener {
    final SettingPresenter settingPresenter;

    SettingLogoutListener(SettingPresenter settingPresenter) {
        this.settingPresenter = settingPresenter;
    }

    @Override
    public void onEvent(int what, Object msg) {
        boolean ok = false;
        if (what == 11) {
            ok = true;
        }

        if (ok) {
            BatchDownloaderManager.instance().stopAllDownloads();
            //用户信息置空
            Account.getInstance().logout();
            BookshelfCloudSync.reset();
            if (settingPresenter.getView() != null) {
                settingPresenter.getView().removeExitLogin();
                settingPresenter.getView().getActivity().finish();
            }
        }
    }
}
