/*
 * Application that forwards lifecycle callbacks to a delegate Application that HotfixLoader builds
 * in attachBaseContext, after the base context is attached and so before onCreate. Each callback
 * runs the framework's own handling first and then the delegate's. When createDelegate returns
 * null, only the framework handling runs.
 */
package com.torbedor.hotfix;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

public class IreaderApplicationProxy extends Application {

    Application delegate = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        delegate = HotfixLoader.createDelegate(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (delegate != null) {
            delegate.onCreate();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        if (delegate != null) {
            delegate.onTerminate();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Any exception from either the framework or the delegate trim call is swallowed, so
        // memory trimming never crashes the process.
        try {
            super.onTrimMemory(level);
            if (null != delegate) {
                delegate.onTrimMemory(level);
            }
        }catch (Exception e){}
    }
}
