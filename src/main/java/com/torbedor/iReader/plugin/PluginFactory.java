/*
 * Builds plugin objects by name and keeps one per name in a static cache, so repeated calls for a
 * name return the same instance. It also opens the search web plugin through the plugin router,
 * with a jump source and optional search text in the bundle.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.plugin.dync.PluginRouter;


public class PluginFactory {

    private static volatile ArrayMap<String, AbsPlugin> pluginCache = new ArrayMap<String, AbsPlugin>();

    // 根据pluginName来创建对象，已创建的从缓存中取
    public static AbsPlugin createPlugin(String pluginName) {
        // Any name other than the TTS and dictionary names becomes a DefaultPlugin, so unknown
        // names are created and cached too. If construction throws, null is returned and nothing
        // is cached.
        AbsPlugin absPlugin = null;
        try {
            absPlugin = pluginCache.get(pluginName);
            if (absPlugin != null) {
                return absPlugin;
            } else if ("plugin_tts".equals(pluginName)) {
                absPlugin = new TtsPlugin(pluginName);
            } else if ("plugin_dict2".equals(pluginName)) {
                absPlugin = new DictPlugin(pluginName);
            } else {
                absPlugin = new DefaultPlugin(pluginName);
            }
            pluginCache.put(pluginName, absPlugin);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return absPlugin;

    }

    public static void launchSearchPlugin(Context activity, int jumpSource) {
        launchSearchPlugin(activity, "", jumpSource);
    }

    /**
     * The context argument is not used: the router opens on the current activity, which must be an
     * ActivityBase or the cast throws.
     */
    public static void launchSearchPlugin(Context activity, String holderText, int jumpSource) {
        Bundle bundle = new Bundle();
        bundle.putInt("jumpSource", jumpSource);
        bundle.putString("search_key", holderText);
        PluginRouter.openUrl((ActivityBase) APP.getCurrActivity(), PluginRouter.buildPluginUrl("pluginweb_pub_search"), bundle);
    }

    public static void launchSearchPlugin(Context activity, Bundle bundle, int jumpSource) {
        startSearchPlugin(activity, bundle, jumpSource);
    }

    private static void startSearchPlugin(Context activity, Bundle bundle, int jumpSource) {
        // A null bundle is replaced. A caller's bundle is changed in place by adding jumpSource,
        // and unlike the string overload no search_key is set.
        if (bundle == null)
            bundle = new Bundle();
        bundle.putInt("jumpSource", jumpSource);
        PluginRouter.openUrl((ActivityBase) APP.getCurrActivity(), PluginRouter.buildPluginUrl("pluginweb_pub_search"), bundle);
    }

}
