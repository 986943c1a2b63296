package com.torbedor.iReader.plugin;

/**
 * Told, on the main thread, how loading a plugin ends. The install steps fall back on the load
 * steps, so a caller that only cares about the load hears about installs too.
 */
public interface PluginCallback {

    void onPluginNotInstalled();

    void onPluginUpdate();

    void onPluginForceUpdate();

    void onPluginLoaded(Class<?> cls);

    void onLoadStart();

    void onLoadEnd();

    default void onInstallStart() {
        onLoadStart();
    }

    default void onInstallEnd() {
        onLoadEnd();
    }

    default void onInstallSuccess() {
    }

    default void onInstallFail() {
        onPluginNotInstalled();
    }

    /** The plugin is still downloading. */
    default void onDownloading() {
        onPluginNotInstalled();
    }
}
