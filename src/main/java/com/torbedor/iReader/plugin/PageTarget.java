package com.torbedor.iReader.plugin;

import android.content.Context;

import com.torbedor.iReader.app.IreaderApplication;

import java.io.Serializable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The host side a plugin runs against: the context (resources, class loader) of one installed
 * plugin, built once and kept until the plugin is installed again or removed.
 */
public class PageTarget implements Serializable {

    private static final ConcurrentHashMap<String, PluginContext> sContexts = new ConcurrentHashMap<>();

    private final String pluginName;

    public PageTarget(String pluginName) {
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public boolean isLoaded() {
        return sContexts.containsKey(pluginName);
    }

    /** The plugin's context, or null when its classes can't be loaded. */
    public Context getAPPContext() {
        PluginContext context = sContexts.get(pluginName);
        if (context == null) {
            context = new PluginContext(IreaderApplication.getInstance());
            context.loadPlugin(pluginName);
            if (context.getClassLoader() == null) {
                return null;
            }
            context.getResources();
            sContexts.put(pluginName, context);
        }
        return context;
    }

    public static void clearPlugin(String pluginName) {
        if (pluginName != null) {
            sContexts.remove(pluginName);
        }
    }
}
