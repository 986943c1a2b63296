package com.torbedor.iReader.plugin;

import dalvik.system.DexClassLoader;

/**
 * Loads the classes of one plugin package; the optimized dex goes to the plugin's own cache dir.
 */
public class DexClassLoaderNew extends DexClassLoader {

    public DexClassLoaderNew(String pluginId, String apkPath, String dexCacheDir, String libraryPath,
                             String pathInfo, ClassLoader parent) {
        super(apkPath, dexCacheDir, libraryPath, parent);
    }
}
