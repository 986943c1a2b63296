/*
 * Loads plugin classes by first asking the parent loader and then each PluginDexElement registered
 * through addDexElement. Entries are appended, or removed by APK path, and the overridden
 * loadClass consults them in array order, so earlier entries shadow later ones for the same class
 * name. Lookup in that method goes only to the parent and the added elements.
 */
package com.torbedor.iReader.plugin;

import android.text.TextUtils;

import dalvik.system.PathClassLoader;

/**
 * Class loader for plugin, to load class from plugin file
 */
public class PluginClassLoader extends PathClassLoader {

    private PluginDexElement[] dexElements = null;

    public PluginClassLoader(String dexPath, ClassLoader parent) {
        super(dexPath, parent);
    }

    /**
     * Returns the field itself, and add or remove replaces that array, so a caller must call again
     * to see later changes.
     */
    public PluginDexElement[] getDexElements() {
        return dexElements;
    }

    public void addDexElement(String dexApkPath, String libsPath, String so32Path, String templatePath) {
        if (dexElements == null) {
            dexElements = new PluginDexElement[1];
        } else {
            int length = dexElements.length;
            PluginDexElement[] temp = dexElements;
            dexElements = new PluginDexElement[length + 1];
            System.arraycopy(temp, 0, dexElements, 0, length);
        }

        String dexCacheParentPath = PluginUtil.getDexCacheParentDirectPath(dexApkPath);
        PluginDexElement dex = new PluginDexElement(dexApkPath, libsPath, dexCacheParentPath, so32Path, templatePath, getParent());
        dexElements[dexElements.length - 1] = dex;
    }

    /**
     * Only the first entry with an equal APK path is removed; a null or empty path, or no match,
     * leaves the array unchanged.
     */
    public void removeDexElement(String dexApkPath) {
        if (dexElements == null || TextUtils.isEmpty(dexApkPath))
            return;
        for (int i = 0; i < dexElements.length; i++) {
            if (!dexApkPath.equals(dexElements[i].getApkPath())) {
                continue;
            }

            // Removing the last remaining entry resets the field to null, which loadClass treats
            // as having no plugins.
            if (dexElements.length == 1) {
                dexElements = null;
                break;
            }
            int length = dexElements.length;
            PluginDexElement[] temp = dexElements;
            dexElements = new PluginDexElement[length - 1];
            // Two copies skip index i: with length 4 and i 1, temp[0] goes to slot 0 and
            // temp[2..3] go to slots 1..2.
            if (i != 0) {
                System.arraycopy(temp, 0, dexElements, 0, i);
            }
            if (i != length - 1) {
                System.arraycopy(temp, i + 1, dexElements, i, length - i - 1);
            }
            break;
        }
    }


    @Override
    protected Class<?> loadClass(String className, boolean resolve)
            throws ClassNotFoundException {

        // The parent is tried first, so a class it can load is never taken from a plugin; only its
        // ClassNotFoundException is swallowed.
        Class<?> clazz = null;
        try {
            clazz = getParent().loadClass(className);
        } catch (ClassNotFoundException e) {
            // ignored
        }

        if (clazz != null)
            return clazz;

        if (dexElements != null) {
            for (int i = 0; i < dexElements.length; i++) {
                if (dexElements[i] == null) {
                    continue;
                }

                PluginDexElement dex = dexElements[i];

                // plugin find class
                try {
                    // An element that throws is skipped and the next one tried; the first non-null
                    // class is returned.
                    clazz = dex.loadPluginClass(className);
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (clazz != null)
                    return clazz;

            }
        }

        // Reached when the parent and every element fail; the resolve flag is not used.
        throw new ClassNotFoundException(className + " in loader " + this);
    }

}
