package com.torbedor.iReader.plugin;

/**
 * Hands the loaded main class of a plugin to its callback.
 */
class ClassLoadedTask implements Runnable {
    final TtsPlugin installer;
    final PluginCallback callback;
    final Class<?> cls;

    ClassLoadedTask(TtsPlugin installer, PluginCallback callback, Class<?> cls) {
        this.installer = installer;
        this.callback = callback;
        this.cls = cls;
    }

    @Override
    public void run() {
        callback.onLoadEnd();
        callback.onPluginLoaded(cls);
    }
}
