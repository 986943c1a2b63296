/*
 * Puts a plugin-aware loader into an existing class loader's delegation chain and resolves classes
 * through a list of PluginDexElement entries. The constructor calls Util.setField twice on the
 * field named parent: once so that this loader takes the given loader's old parent, and once so
 * that this loader becomes the given loader's parent. addDexElement then appends entries, and
 * findClass and loadClass walk them in the order they were added.
 */
package com.torbedor.iReader.plugin;

import com.torbedor.iReader.tools.Util;

import java.util.HashMap;

/**
 * To replace parent class loader to load plugin class
 */
public class ParentSwapClassLoader extends ClassLoader {

    /**
     * Grows by one slot per addDexElement call, so index order is insertion order; stays null
     * until the first add.
     */
    private PluginDexElement[] dexElements;

    public ParentSwapClassLoader(ClassLoader classLoader) {
        Util.setField(this, "parent", classLoader.getParent());
        Util.setField(classLoader, "parent", this);
    }

    /**
     * Every entry receives getParent(), which after the constructor's swap is the wrapped loader's
     * former parent.
     */
    public void addDexElement(String dexApkPath, String libsPath, String so32Path, String implementPath, HashMap<String, Double> externalClasses) {
        if (dexElements == null) {
            dexElements = new PluginDexElement[1];
        } else {
            // Copies into an array one longer and puts the new entry in the last slot, e.g. two
            // entries become three with the new one at index 2.
            int length = dexElements.length;
            PluginDexElement[] temp = dexElements;
            dexElements = new PluginDexElement[length + 1];
            System.arraycopy(temp, 0, dexElements, 0, length);
        }

        String dexCacheParentPath = PluginUtil.getDexCacheParentDirectPath(dexApkPath);
        PluginDexElement dex = new PluginDexElement(dexApkPath, libsPath, dexCacheParentPath, so32Path, implementPath, getParent());
        dexElements[dexElements.length - 1] = dex;
    }

    /**
     * Reached through the standard loadClass path after parent delegation fails; an element that
     * throws is skipped and the first non-null class wins.
     */
    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        Class<?> clazz = null;
        if (dexElements == null) {
            throw new ClassNotFoundException(name);
        }

        PluginDexElement element = null;
        for (int i = 0; i < dexElements.length; i++) {
            element = dexElements[i];
            try {
                clazz = element.findClass(name);
            } catch (ClassNotFoundException e) {
                continue;
            }
            if (clazz != null)
                break;
        }

        return clazz;
    }

    @Override
    public Class<?> loadClass(String name) throws ClassNotFoundException {
        Class<?> clazz = super.loadClass(name);
        if (clazz != null) {
            return clazz;
        }
        PluginDexElement element = null;
        // Elements are asked in insertion order, so an earlier plugin shadows a later one defining
        // the same name.
        for (int i = 0; i < dexElements.length; i++) {
            element = dexElements[i];
            clazz = element.loadClass(name);
            if (clazz != null)
                break;
        }
        return clazz;
    }

}
