package com.torbedor.iReader.plugin;

/**
 * A plugin that is downloaded and installed while the app runs.
 */
public interface IDynamicPlugin {
    PluginMeta.PluginInfo getPluginInfo();

    boolean installPlugin();
}
