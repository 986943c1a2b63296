package com.torbedor.iReader.plugin;

import java.io.File;

import dalvik.system.DexClassLoader;

/**
 * One plugin package inside a class loader that serves several: finds that package's classes only.
 */
public class PluginDexElement extends DexClassLoader {

    private final String apkPath;

    public PluginDexElement(String apkPath, String libsPath, String dexCacheParentPath, String so32Path,
                            String templatePath, ClassLoader parent) {
        super(apkPath, dexCacheParentPath, libsPath + File.pathSeparator + so32Path, parent);
        this.apkPath = apkPath;
    }

    public String getApkPath() {
        return apkPath;
    }

    /** A class of this package; one found before is returned again. */
    public Class<?> loadPluginClass(String name) throws ClassNotFoundException {
        Class<?> clazz = findLoadedClass(name);
        return clazz != null ? clazz : findClass(name);
    }

    /** Open to the loaders of this package that ask each package in turn. */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return super.findClass(name);
    }
}
