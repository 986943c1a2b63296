/*
 * Runnable that starts plugin login on the current activity; LoginLauncher posts it to the UI
 * thread.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.plugin.PluginRely;

final class LoginRunnable implements Runnable {

    LoginRunnable() {
    }

    @Override
    public void run() {
        PluginRely.login(PluginRely.getCurrActivity());
    }

}
