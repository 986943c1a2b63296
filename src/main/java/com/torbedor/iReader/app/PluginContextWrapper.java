/*
 * Context wrapper whose resources come from the application context and whose class loader comes
 * from the wrapped context. It also has static hooks that forward application creation and attach
 * to APP, and a reflective field setter.
 */
package com.torbedor.iReader.app;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class PluginContextWrapper extends ContextWrapper {
    public ClassLoader classLoader;
    public Resources resources;

    public PluginContextWrapper(Context context) {
        super(context);
        resources = null;
        classLoader = null;
        resources = context.getApplicationContext().getResources();
        classLoader = context.getClassLoader();
    }

    public Resources getResources() {
        return resources;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    /**
     * Walks from the object's class up to Object and sets every declared field with this name, so
     * a subclass field and a superclass field of the same name both get the value. A class without
     * the field throws, and that class is skipped silently.
     */
    public static void setFieldValue(Object obj, String fieldName, Object objValue) {
        if (obj == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Class<?> cls = obj.getClass();
        while (cls != null) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(obj, objValue);
                }
            } catch (Throwable th) {
            }
            cls = cls.getSuperclass();
        }
    }

    public static void onApplicationCreate(Application application) {
        APP.onApplicationCreated(application);
    }

    public static void onAttachBaseContext(Application application) {
        APP.onApplicationAttachBaseContext(application);
    }
}
