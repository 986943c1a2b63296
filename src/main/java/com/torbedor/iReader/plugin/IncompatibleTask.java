package com.torbedor.iReader.plugin;

/**
 * The installed plugin doesn't fit this app version: another version has to be installed.
 */
class IncompatibleTask implements Runnable {
    final InstallTask owner;

    IncompatibleTask(InstallTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.callback.onInstallEnd();
        owner.callback.onPluginForceUpdate();
    }
}
