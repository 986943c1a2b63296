package com.torbedor.iReader.plugin;

/**
 * The plugin's main class is not in its package: the plugin counts as not installed.
 */
class ClassMissingTask implements Runnable {
    final TtsPlugin installer;
    final PluginCallback callback;

    ClassMissingTask(TtsPlugin installer, PluginCallback callback) {
        this.installer = installer;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onLoadEnd();
        callback.onPluginNotInstalled();
    }
}
