/*
 * Posted by LibrarySwitchListener after a reply with code 0. When the settings view still exists,
 * it toasts the server message or a fixed success text, shows the library switch as checked only
 * when the state is 1, and saves the state as the account's recommend source. If the view is gone,
 * nothing changes, including the account.
 */
package com.torbedor.iReader.setting.ui;

import android.text.TextUtils;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.plugin.PluginRely;

class SettingLibrarySwitchRunnable implements Runnable {
    final LibrarySwitchListener listener;
    final String message;
    final int switchState;

    SettingLibrarySwitchRunnable(LibrarySwitchListener librarySwitchListener, String s, int i) {
        listener = librarySwitchListener;
        message = s;
        switchState = i;
    }

    @Override
    public void run() {
        if (listener.presenter.getView() != null) {
            if (!TextUtils.isEmpty(message)) {
                PluginRely.showToast(message);
            } else {
                // Fallback toast used when the reply carried no message.
                PluginRely.showToast("切换成功");
            }
            listener.presenter.getView().setLibrarySwitchVisible(true, switchState == 1);

            Account.getInstance().setRecommendSource(switchState);
        }
    }
}
