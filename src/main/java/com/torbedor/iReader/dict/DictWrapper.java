package com.torbedor.iReader.dict;

import com.torbedor.iReader.plugin.AbsPlugin;
import com.torbedor.iReader.plugin.DictPlugin;
import com.torbedor.iReader.plugin.PluginFactory;
import com.torbedor.iReader.plugin.PluginRely;

/**
 * Reaches the dictionary plugin for the reader: the encyclopedia search URL comes from the
 * installed plugin's dictionary, or is the plain web dictionary search when none is installed.
 */
public class DictWrapper {
    private static final String DICT_PLUGIN = "plugin_dict2";

    public static String generateBaikeSearchUrl(String item) {
        AbsPlugin plugin = PluginFactory.createPlugin(DICT_PLUGIN);
        if (plugin instanceof DictPlugin) {
            PluginRely.IDict dict = ((DictPlugin) plugin).createDict();
            if (dict != null) {
                return dict.generateBaikeSearchUrl(item);
            }
        }
        return DictPlugin.getSearchUrl(item);
    }
}
