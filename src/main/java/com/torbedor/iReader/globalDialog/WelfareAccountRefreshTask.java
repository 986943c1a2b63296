/*
 * UI-thread step queued by WelfareHttpCallback for response code 50000: it logs the current
 * account out, but only if a login is still in effect when it runs.
 */
package com.torbedor.iReader.globalDialog;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.plugin.PluginRely;

class WelfareAccountRefreshTask implements Runnable {
    final WelfareHttpCallback owner;

    WelfareAccountRefreshTask(WelfareHttpCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (PluginRely.isLoginSuccess()) {
            Account.getInstance().logout();
        }
    }
}
