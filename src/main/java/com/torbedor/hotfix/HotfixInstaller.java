package com.torbedor.hotfix;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Field;

import dalvik.system.DexClassLoader;

/**
 * Puts an installed hotfix in effect: its jars go in front of the app's own classes, so a patched
 * class wins, and its native libraries are loaded.
 */
final class HotfixInstaller {

    private HotfixInstaller() {
    }

    static void install(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            try {
                if (name.endsWith(".so")) {
                    System.load(file.getAbsolutePath());
                } else if (name.endsWith(".jar") || name.endsWith(".apk") || name.endsWith(".dex")) {
                    prependDex(file, dir);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static void prependDex(File jar, String optimizedDir) throws Exception {
        ClassLoader appLoader = HotfixInstaller.class.getClassLoader();
        DexClassLoader patch = new DexClassLoader(jar.getAbsolutePath(), optimizedDir, null, appLoader);
        Object appList = field(appLoader, "pathList");
        Object patchList = field(patch, "pathList");
        Object appElements = field(appList, "dexElements");
        Object patchElements = field(patchList, "dexElements");
        int a = Array.getLength(patchElements);
        int b = Array.getLength(appElements);
        Object merged = Array.newInstance(appElements.getClass().getComponentType(), a + b);
        System.arraycopy(patchElements, 0, merged, 0, a);
        System.arraycopy(appElements, 0, merged, a, b);
        Field f = findField(appList.getClass(), "dexElements");
        f.set(appList, merged);
    }

    private static Object field(Object target, String name) throws Exception {
        return findField(target.getClass(), name).get(target);
    }

    private static Field findField(Class<?> cls, String name) throws NoSuchFieldException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException ignored) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }
}
