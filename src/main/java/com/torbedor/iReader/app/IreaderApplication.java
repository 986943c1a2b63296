/*
 * Lets a plugin layer swap the resources, assets, class loader and theme the whole app sees, and
 * records the main thread and its handler. attachBaseContext publishes the instance and installs
 * hooks before onCreate builds the context wrapper and handler, so getInstance and getContext
 * return null until then. setNowResources replaces the shared resources; getResources then writes
 * them into the base context by reflection, and getTheme notices the change and rebuilds the
 * theme. Service calls pass through ServiceIntentRedirector, and every activity start through this
 * context is announced by a broadcast first.
 */
package com.torbedor.iReader.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.view.LayoutInflater;

import com.torbedor.iReader.crashcollect.CrashHandler;
import com.torbedor.iReader.idea.ActionManager;
import com.torbedor.iReader.plugin.service.ServiceIntentRedirector;

import com.torbedor.iReader.tools.Util;

import hook.HookInstaller;

public class IreaderApplication extends MultiDexApplication {
    private PluginContextWrapper mContextWrapper = null;
    /**
     * When set, getClassLoader returns this instead of the default loader; volatile so a loader
     * set on one thread is seen on others.
     */
    public volatile ClassLoader mPluginClassLoader = null;
    protected static IreaderApplication sInstance;
    public Handler mMainHandler;
    private Thread mMainThread;
    /**
     * Source configuration that onConfigurationChanged copies into the current resources.
     */
    public volatile Resources mBaseResources;
    /**
     * The resources getTheme last built a theme for; a different object triggers a reset.
     */
    public Resources mThemeResources = null;
    /**
     * Process-wide current resources, read and written only through the synchronized accessors
     * below.
     */
    private static volatile Resources sNowResources;

    @Override
    public void onCreate() {
        super.onCreate();
        mContextWrapper = new PluginContextWrapper(this);
        // onCreate runs on the main thread, so this records that thread, and the Handler below
        // binds to its looper.
        mMainThread = Thread.currentThread();
        mMainHandler = new Handler();
        PluginContextWrapper.onApplicationCreate(this);

        // Runs only on API levels above P.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P){
            APP.initWebViewThread();
        }
    }


    @Override
    public ClassLoader getClassLoader() {
        if (mPluginClassLoader != null) {
            return mPluginClassLoader;
        } else {
            return super.getClassLoader();
        }
    }

    public static IreaderApplication getInstance() {
        return sInstance;
    }

    /** The application as a Context (getInstance under the name some callers use). */
    public static Context getContext() {
        return sInstance;
    }


    public Context getContextWrapper() {
        return mContextWrapper;
    }

    /**
     * 返回主线程的 Handler
     */
    public Handler getMainHandler() {
        return mMainHandler;
    }

    /** The main thread's handler (getMainHandler under the name most callers use). */
    public Handler getHandler() {
        return mMainHandler;
    }

    public void post(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    @Override
    public Resources getResources() {

        // When the current resources differ from the base context's, they are written into its
        // mResources field so super calls and the returned value agree. If none are set, the error
        // is reported through CrashHandler and the system resources are used.
        if (null != getNowResources()) {
            if (super.getResources() != getNowResources()) {
                Util.setField(getBaseContext(), "mResources", getNowResources());
            }
            return getNowResources();
        } else {
            Exception exception = new Exception("mNowResources is null");
            CrashHandler.throwCustomCrash(exception);
        }

        // mNowResources 为空，使用原生的
        return super.getResources();

    }

    @Override
    public Object getSystemService(String name) {
        // The system inflater has its mContext replaced with this application by reflection, so
        // views it inflates resolve resources through the overrides here.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            LayoutInflater inflater = (LayoutInflater) super
                    .getSystemService(name);
            inflater.cloneInContext(this);
            Util.setField(inflater, "mContext", this);

            return inflater;
        } else {
            // Any failure from the system lookup is swallowed, and null is returned.
            try {
                return super.getSystemService(name);
            } catch (Throwable throwable) {
            }
        }

        return null;
    }

    public static synchronized void setNowResources(Resources nowResources) {
        sNowResources = nowResources;
    }
    public static synchronized Resources getNowResources() {
        return sNowResources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pushes the base resources' configuration and display metrics into the current resources
        // when they are separate objects, so a change such as rotation reaches them too.
        if (getNowResources() != null && mBaseResources != null && getNowResources() != mBaseResources) {
            getNowResources().updateConfiguration(mBaseResources.getConfiguration(),
                    mBaseResources.getDisplayMetrics());
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Set before hooks and plugin setup run, so they can already use getInstance.
        sInstance = this;
        HookInstaller.install(this);
        PluginContextWrapper.onAttachBaseContext(this);
    }

    public final void runOnMainThread(Runnable runnable) {
        // Runs inline on the thread that ran onCreate and posts otherwise; it needs onCreate to
        // have run, since mMainHandler is set there.
        if (Thread.currentThread() != mMainThread) {
            mMainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public final void runOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }

    @Override
    public Resources.Theme getTheme() {
        // Example: after setNowResources(r2), the next call finds r2 differs from mThemeResources,
        // stores it into both contexts' mResources and clears mTheme, so super.getTheme builds a
        // theme from r2. Later calls find the two equal and reuse that theme.
        synchronized (this) {
            Resources resources = getResources();

            if (null != resources && mThemeResources != resources) {
                mThemeResources = resources;

                PluginContextWrapper.setFieldValue(getBaseContext(), "mResources", resources);
                PluginContextWrapper.setFieldValue(getBaseContext(), "mTheme", null);

                PluginContextWrapper.setFieldValue(this, "mResources", resources);
                Util.setField(this, "mTheme", null);
            }

            return super.getTheme();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Assets follow the current resources, so assets that come with them are reachable.
        if (getNowResources() != null) {
            return getNowResources().getAssets();
        } else {
            return super.getAssets();
        }
    }


    @Override
    public ComponentName startService(Intent intent) {
        // A null intent gives null; if redirection or the start throws, the intent's own component
        // is returned instead, which may itself be null.
        if (intent == null){
            return null;
        }
        ComponentName componentName;
        try {
            componentName = super.startService(ServiceIntentRedirector.redirect(this, intent));
        } catch (Exception e) {
            componentName = intent.getComponent();
        }
        return componentName;
    }

    @Override
    public boolean stopService(Intent name) {
        // Unlike startService, failures here are not caught.
        return super.stopService(ServiceIntentRedirector.redirect(this, name));
    }


    @Override
    public boolean bindService(Intent service,final ServiceConnection conn, int flags) {
        return super.bindService(ServiceIntentRedirector.redirect(this, service), conn, flags);
    }

    @Override
    public void startActivity(Intent intent, Bundle options) {
        // Before starting, broadcasts a copy of the intent's extras with action startActivity and
        // a hasComponent flag that says whether the intent named an explicit component.
        Intent broadCastIntent = new Intent();
        broadCastIntent.putExtras(intent);
        broadCastIntent.putExtra("hasComponent",intent.getComponent() != null);
        broadCastIntent.setAction("startActivity");
        ActionManager.sendBroadcast(broadCastIntent);
        super.startActivity( intent,  options);
    }

    @Override
    public void startActivity(Intent intent) {
        Intent broadCastIntent = new Intent();
        broadCastIntent.putExtras(intent);
        broadCastIntent.putExtra("hasComponent",intent.getComponent() != null);
        broadCastIntent.setAction("startActivity");
        ActionManager.sendBroadcast(broadCastIntent);
        super.startActivity(intent);
    }

}
