/*
 * Singleton that hooks activity lifecycle callbacks into the application once and holds the
 * lowMemoryTask that ForegroundCallback posts and cancels.
 */
package com.torbedor.iReader.app;

import android.app.Application;

public class AppLifecycleManager {

    private boolean registered = false;
    Runnable lowMemoryTask = new LowMemoryTask(this);
    private static AppLifecycleManager instance;
    int activityCount = 0;

    private AppLifecycleManager() {
    }

    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleManager.class) {
                instance = new AppLifecycleManager();
            }
            return instance;
        }
        return instance;
    }

    public void register(Application application) {
        register(application, new ForegroundCallback(this));
    }

    /**
     * The registered flag turns later calls into no-ops, so a callback passed after the first
     * registration is ignored.
     */
    public void register(Application application, StateCallback callback) {
        if (registered)
            return;
        application.registerActivityLifecycleCallbacks(new DeleteClickListener(this, callback));
        registered = true;
    }
}
