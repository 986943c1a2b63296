/*
 * Adds each PluginInfo returned by PluginManager.getLoadedDiffPlugin to the fragment as one item.
 * The order follows the HashMap's key set, which is not defined.
 */
package com.torbedor.iReader.ui.presenter;

import com.torbedor.iReader.plugin.PluginManager;
import com.torbedor.iReader.ui.fragment.DgViewFragment;

import java.util.HashMap;

import com.torbedor.iReader.plugin.PluginMeta.PluginInfo;

public class DgViewPresenter extends FragmentPresenter<DgViewFragment> {
    public DgViewPresenter(DgViewFragment fragment) {
        super(fragment);
    }

    public void showLoadedPlugins() {
        HashMap<String, PluginInfo> plugins = PluginManager.getLoadedDiffPlugin();
        for (String pluginId : plugins.keySet()) {
            PluginInfo info = plugins.get(pluginId);
            getView().addItem(info);
        }
    }
}
