package com.torbedor.iReader.plugin.dync;

import android.os.Bundle;

/**
 * What the config plugin makes of a route: which plugin, which of its pages, the lowest plugin
 * version the page needs, and the page's arguments.
 */
public class PluginHolder {
    public String mPluginId;
    public String mPageName;
    public String mExtra;
    public double mPluginVersion;
    public boolean mIsInstalled;
    public Bundle bundle;

    public PluginHolder(String pluginId, String pageName, double pluginVersion, String extra, Bundle bundle) {
        mPluginId = pluginId;
        mPageName = pageName;
        mPluginVersion = pluginVersion;
        mExtra = extra;
        this.bundle = bundle;
    }
}
