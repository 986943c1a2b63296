/*
 * Runnable posted by PluginInstaller.uninstall to the application handler to show the uninstalling
 * progress dialog while UninstallThread works.
 */
package com.torbedor.iReader.plugin;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;

class UninstallProgressTask implements Runnable {
    final PluginInstaller installer;

    UninstallProgressTask(PluginInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void run() {
        APP.showProgressDialog(APP.getString(R.string.plugin_uninstalling));
    }
}
