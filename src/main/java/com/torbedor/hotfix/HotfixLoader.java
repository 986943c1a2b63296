package com.torbedor.hotfix;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;

import com.torbedor.iReader.tools.FILE;

import java.lang.reflect.Method;

/**
 * Where the installed hotfix lives (the version named in files/hotfix/pathinfo, as the hotfix
 * installer of tools writes it), and how the real application is started behind the proxy once
 * the hotfix is in place.
 */
final class HotfixLoader {

    static final String APPLICATION_CLASS = "com.torbedor.iReader.app.IreaderApplication";

    private HotfixLoader() {
    }

    private static String getVersion(Context context) {
        String path = context.getFilesDir() + "/hotfix/pathinfo";
        String version = FILE.isExist(path) ? FILE.read(path) : null;
        return version == null || version.trim().isEmpty() ? null : version.trim();
    }

    /** Directory of the installed hotfix jar, or null when none is installed. */
    static String getDexDir(Context context) {
        String version = getVersion(context);
        if (version == null) {
            return null;
        }
        return context.getDir("hotfix", Context.MODE_PRIVATE).getAbsolutePath() + "/" + version + "/";
    }

    /** Directory of the installed hotfix's native libraries, or null when none is installed. */
    static String getLibDir(Context context) {
        String version = getVersion(context);
        return version == null ? null : context.getFilesDir() + "/hotfix/" + version + "/lib/armeabi/";
    }

    /**
     * Installs the hotfix, then builds the real application and attaches it to the base context;
     * null when it can't be built, and the proxy then runs alone.
     */
    static Application createDelegate(Application proxy, Context base) {
        new HotfixInitTask(base).run();
        try {
            Class<?> cls = proxy.getClassLoader().loadClass(APPLICATION_CLASS);
            Application app = (Application) cls.newInstance();
            Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
            attach.setAccessible(true);
            attach.invoke(app, base);
            return app;
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
