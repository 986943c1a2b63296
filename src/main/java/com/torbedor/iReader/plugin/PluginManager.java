package com.torbedor.iReader.plugin;

import android.content.Context;

import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Knows which plugins are installed (found on disk at start, kept up to date by installs), which
 * ship with the app (assets/plugin/default_plugins.json: id to version, beside plugin/{id}.apk),
 * and loads the classes of installed plugins into the app's class loader.
 */
public class PluginManager {

    private static final String DEFAULT_DIR = "plugin/";

    private static final ConcurrentHashMap<String, PluginMeta.PluginInfo> sInstalled = new ConcurrentHashMap<>();
    private static final HashMap<String, Double> sDefault = new HashMap<>();
    private static final HashMap<String, PluginMeta.PluginInfo> sLoaded = new HashMap<>();
    private static final HashMap<String, String> sLoadedPathInfo = new HashMap<>();
    private static Context sContext;
    private static boolean sScanned;

    /** Runs while the application attaches; the plugin folders are read on first use. */
    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        loadDefaultPlugins();
    }

    private static synchronized void ensureScanned() {
        if (!sScanned) {
            sScanned = true;
            scanInstalled(PATH.getInsidePluginPath());
            scanInstalled(PATH.getPluginBaseDir());
        }
    }

    private static void loadDefaultPlugins() {
        InputStream in = null;
        try {
            in = sContext.getAssets().open(DEFAULT_DIR + "default_plugins.json");
            byte[] data = new byte[in.available()];
            int len = in.read(data);
            JSONObject json = new JSONObject(new String(data, 0, Math.max(len, 0), "UTF-8"));
            Iterator<String> keys = json.keys();
            synchronized (sDefault) {
                while (keys.hasNext()) {
                    String id = keys.next();
                    sDefault.put(id, json.optDouble(id, 0));
                }
            }
        } catch (Exception e) {
            // the app ships no plugin
        } finally {
            FILE.close(in);
        }
    }

    private static void scanInstalled(String root) {
        File[] dirs = root == null ? null : new File(root).listFiles();
        if (dirs == null) {
            return;
        }
        for (File dir : dirs) {
            if (!dir.isDirectory()) {
                continue;
            }
            AbsPlugin plugin = PluginFactory.createPlugin(dir.getName());
            if (plugin instanceof LocalPlugin && plugin.isInstall(0, false)) {
                PluginMeta.PluginInfo info = ((LocalPlugin) plugin).getPluginInfo();
                if (info != null) {
                    sInstalled.put(dir.getName(), info);
                }
            }
        }
    }

    static void onPluginInstalled(String pluginId, PluginMeta.PluginInfo info) {
        sInstalled.put(pluginId, info);
        synchronized (PluginManager.class) {
            // the next load takes the new install
            sLoaded.remove(pluginId);
        }
    }

    public static void unInstalledPlugin(String pluginId) {
        sInstalled.remove(pluginId);
        synchronized (PluginManager.class) {
            sLoaded.remove(pluginId);
            sLoadedPathInfo.remove(pluginId);
        }
    }

    public static ConcurrentHashMap<String, PluginMeta.PluginInfo> getInstalledPlugin() {
        ensureScanned();
        return sInstalled;
    }

    public static HashMap<String, Double> getDefaultPlugin() {
        synchronized (sDefault) {
            return new HashMap<>(sDefault);
        }
    }

    public static boolean isInstall(String pluginId) {
        AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
        return plugin != null && plugin.isInstall(0, false);
    }

    /** Version of the installed plugin, 0 when it is not installed. */
    public static double getPluginVersion(String pluginId) {
        PluginMeta.PluginInfo info = pluginId == null ? null : getInstalledPlugin().get(pluginId);
        return info == null ? 0 : info.getVersion();
    }

    public static String getBookStoreVersion() {
        return String.valueOf(getPluginVersion(PluginUtil.EXP_BOOKSTORE));
    }

    /** Copies the package that ships with the app to where a download would put it. */
    static boolean copyDefaultPlugin(String pluginId) {
        if (sContext == null) {
            return false;
        }
        PluginUtil.createDir(PluginUtil.getPlugDir(pluginId));
        try {
            return FILE.copy(sContext.getAssets().open(DEFAULT_DIR + pluginId + ".apk"),
                    PluginUtil.getZipPath(pluginId)) != -1;
        } catch (Exception e) {
            return false;
        }
    }

    /** Installs each plugin that ships with the app and has no newer copy installed. */
    public static void installInitPlugins() {
        for (String pluginId : getDefaultPlugin().keySet()) {
            AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
            if (plugin instanceof DefaultPlugin) {
                ((DefaultPlugin) plugin).isDefaultInstalled();
            }
        }
    }

    /** Loads the classes of every installed web plugin, off the calling thread. */
    public static void preLoadDexFile() {
        new Thread("plugin-preload") {
            @Override
            public void run() {
                for (String pluginId : getInstalledPlugin().keySet()) {
                    if (PluginUtil.isWebPlugin(pluginId)) {
                        loadDiffPlugin(pluginId);
                    }
                }
            }
        }.start();
    }

    /**
     * Adds the installed plugin's package to the app's class loader, once per install; false when
     * the plugin is not installed or can't be loaded.
     */
    public static synchronized boolean loadDiffPlugin(String pluginId) {
        if (sLoaded.containsKey(pluginId)) {
            return true;
        }
        AbsPlugin plugin = PluginFactory.createPlugin(pluginId);
        if (!(plugin instanceof LocalPlugin) || !plugin.isInstall(0, false)) {
            return false;
        }
        try {
            IreaderApplication app = IreaderApplication.getInstance();
            ClassLoader loader = app.getClassLoader();
            PluginClassLoader pluginLoader;
            if (loader instanceof PluginClassLoader) {
                pluginLoader = (PluginClassLoader) loader;
            } else {
                pluginLoader = new PluginClassLoader("", loader);
            }
            String pathInfo = PluginUtil.getPathInfo(pluginId);
            String old = sLoadedPathInfo.get(pluginId);
            if (old != null) {
                pluginLoader.removeDexElement(PluginUtil.getAPKPath(pluginId, old));
            }
            String libs = PluginUtil.getLibFileInside(pluginId, pathInfo);
            pluginLoader.addDexElement(PluginUtil.getAPKPath(pluginId, pathInfo), libs, libs, pathInfo);
            app.mPluginClassLoader = pluginLoader;
            sLoaded.put(pluginId, ((LocalPlugin) plugin).getPluginInfo());
            sLoadedPathInfo.put(pluginId, pathInfo);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public static synchronized HashMap<String, PluginMeta.PluginInfo> getLoadedDiffPlugin() {
        return new HashMap<>(sLoaded);
    }

    public static synchronized String getLoadedDiffPluginPathinfo(String pluginId) {
        return sLoadedPathInfo.get(pluginId);
    }
}
