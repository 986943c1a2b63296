/*
 * Wraps the host Context so that assets, resources, theme and class loader come from a plugin
 * package instead of the host. loadPlugin must run first: it fills the plugin id, APK path, native
 * library path, path info and plugin info that the getters read. Each getter builds its object
 * once and caches it. When building fails, a getter falls back to the host's object or returns
 * null without caching, so a later call tries again.
 */
package com.torbedor.iReader.plugin;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.content.res.Resources.Theme;

import java.lang.reflect.Method;

public class PluginContext extends ContextWrapper {

    private AssetManager assetManager = null;
    private Resources resources = null;
    private Theme theme = null;
    DexClassLoaderNew dexClassLoader = null;
    private ClassLoader classLoader = null;
    private Context hostContext;
    private String apkPath;
    private String libPath;
    public String pluginId;
    public String pathInfo;
    public PluginMeta.PluginInfo pluginInfo;

    public PluginContext(Context context) {
        super(context);
        hostContext = context;
    }

    /**
     * 加载插件
     */
    public void loadPlugin(String pluginId) {
        // 获取目录文件名
        this.pluginId = pluginId;
        // 获取插件路径
        apkPath = PluginUtil.getAPKPath(pluginId);
        // 获取so
        libPath = PluginUtil.getLibFileInside(pluginId);
        // 获取配置表
        pathInfo = PluginUtil.getPathInfo(pluginId);
        // The factory result is cast to LocalPlugin, so a plugin of any other type makes this call
        // throw.
        pluginInfo = ((LocalPlugin) PluginFactory.createPlugin(pluginId)).getPluginInfo();
    }

    /**
     * @return 插件的AssetManager
     */
    @Override
    public AssetManager getAssets() {
        if (assetManager == null) {
            try {
                // A fresh AssetManager is created and addAssetPath is reached by reflection to add
                // the plugin APK as its asset path.
                AssetManager manager = AssetManager.class.newInstance();
                Method addAssetPath = manager.getClass().getMethod("addAssetPath", String.class);
                addAssetPath.invoke(manager, apkPath);
                assetManager = manager;
            } catch (Exception e) {
                e.printStackTrace();
                return hostContext.getAssets();
            }
        }
        return assetManager;
    }

    /**
     * @return 插件的Resources
     */
    @Override
    public Resources getResources() {
        if (resources == null) {
            try {
                // Display metrics and configuration come from the host so plugin resources resolve
                // for the same screen and locale.
                resources = new Resources(getAssets(), hostContext.getResources().getDisplayMetrics(), hostContext.getResources().getConfiguration());
            } catch (Exception e) {
                e.printStackTrace();
                return hostContext.getResources();
            }
        } else {
            // Later calls copy a changed host configuration into the cached Resources, for example
            // after a rotation, instead of rebuilding them.
            if (hostContext.getResources().getConfiguration() != null
                    && !hostContext.getResources().getConfiguration().equals(resources.getConfiguration())) {
                try {
                    resources.updateConfiguration(hostContext.getResources().getConfiguration(), hostContext.getResources().getDisplayMetrics());
                } catch (Exception e) {
                    e.printStackTrace();
                    return hostContext.getResources();
                }
            }
        }
        return resources;
    }

    /**
     * @return 插件的Theme
     */
    @Override
    public Theme getTheme() {
        // Builds the theme through getResources(), so the plugin Resources are created on demand.
        if (theme == null) {
            theme = getResources().newTheme();
            // setTo copies the host theme's attributes onto a theme created from the plugin
            // resources.
            theme.setTo(hostContext.getTheme());
        }
        return theme;
    }

    /**
     * @return 插件的ClassLoader
     */
    @Override
    public ClassLoader getClassLoader() {
        if (classLoader == null) {
            try {
                String separator = System.getProperty("path.separator", ":");
                // Native libraries are searched in the plugin's lib path first and then in the
                // host's private lib directory, joined with the platform path separator, e.g.
                // "/p/lib" + ":" + the host dir.
                String libraryPath = libPath + separator + hostContext.getDir("lib", 0);
                // dexClassLoader is assigned before the ClearClickListener is constructed from
                // this context, and only the latter is cached and returned.
                dexClassLoader = new DexClassLoaderNew(pluginId, apkPath,
                        PluginUtil.getDexCacheParentDirectPath(pluginId), libraryPath, pathInfo,
                        hostContext.getClassLoader());
                classLoader = new ClearClickListener(this, hostContext.getClassLoader());
            } catch (Exception e) {
                e.printStackTrace();
                // Returning null leaves classLoader unset, so the next call retries.
                return null;
            }
        }
        return classLoader;
    }

    /**
     * Same construction as getClassLoader but unconditional: it always replaces the cached
     * loaders, and on failure returns null while classLoader keeps its previous value.
     */
    public ClassLoader createPluginClassLoader() {
        try {
            String separator = System.getProperty("path.separator", ":");
            String libraryPath = libPath + separator + hostContext.getDir("lib", 0);
            dexClassLoader = new DexClassLoaderNew(pluginId, apkPath,
                    PluginUtil.getDexCacheParentDirectPath(pluginId), libraryPath, pathInfo,
                    hostContext.getClassLoader());
            classLoader = new ClearClickListener(this, hostContext.getClassLoader());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return classLoader;
    }

}
