/*
 * LibrarySwitchRequestListener posts this after a successful library switch response. It toasts
 * the server's message or a default text, then sets the switch to the returned state and stores
 * that state on the account.
 */
package com.torbedor.iReader.setting.ui;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.plugin.PluginRely;

class EinkLibrarySwitchRunnable implements Runnable {
    final LibrarySwitchRequestListener presenter;
    final String tip;
    final int switchState;

    EinkLibrarySwitchRunnable(LibrarySwitchRequestListener presenter, String tip, int switchState) {
        this.presenter = presenter;
        this.tip = tip;
        this.switchState = switchState;
    }

    public void run() {
        if (this.presenter.presenter.getView() != null) {
            if (!TextUtils.isEmpty(this.tip)) {
                PluginRely.showToast(this.tip);
            } else {
                PluginRely.showToast("切换成功");
            }
            // The switch is always made visible. Only state 1 checks it, so 0 or 2 both leave it
            // unchecked.
            this.presenter.presenter.getView().setOpenLibraryChecked(true, this.switchState == 1);
            Account.getInstance().setRecommendSource(this.switchState);
        }
    }
}
