package com.torbedor.iReader.plugin;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.ui.view.widget.dialog.IDefaultFooterListener;

/**
 * Answer to the "not on Wi-Fi" prompt: on confirm (event 11) playing off Wi-Fi is allowed and the
 * plugin's class is loaded.
 */
class ResourceUtil implements IDefaultFooterListener {
    final TtsWifiTipTask task;

    ResourceUtil(TtsWifiTipTask task) {
        this.task = task;
    }

    @Override
    public void onEvent(int what, Object info) {
        if (what == 11) {
            APP.mIsWifiPlay = true;
            final InstallTask install = task.owner;
            new Thread() {
                @Override
                public void run() {
                    install.installer.loadPluginClass(install.target, install.callback);
                }
            }.start();
        } else if (task.owner.callback != null) {
            task.owner.callback.onInstallEnd();
        }
    }
}
