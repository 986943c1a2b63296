/*
 * Logs out after the confirm dialog shown by EinkSettingPresenter.confirmLogout. Event 11 counts
 * as confirmation; any other event does nothing.
 */
package com.torbedor.iReader.setting.ui;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.core.download.logic.BatchDownloaderManager;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

import app.cloudsync.BookshelfCloudSync;

class EinkLogoutListener implements IDefaultFooterListener {
    final EinkSettingPresenter presenter;

    EinkLogoutListener(EinkSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onEvent(int eventType, Object data) {
        boolean confirmed = eventType == 11 ? true : false;

        if (confirmed == true) {
            // Downloads are stopped first, then the account logs out, then the cloud sync state is
            // reset.
            BatchDownloaderManager.instance().stopAllDownloads();
            Account.getInstance().logout();
            BookshelfCloudSync.reset();
            // The view may already be gone. In that case the account steps above still run and
            // only the screen update is skipped.
            if (this.presenter.getView() != null) {
                this.presenter.getView().updateLogoutVisibility();
                this.presenter.getView().finish();
            }
        }
    }
}
