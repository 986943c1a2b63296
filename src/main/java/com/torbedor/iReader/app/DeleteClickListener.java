package com.torbedor.iReader.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Counts the started activities in AppLifecycleManager and tells the callback when the app
 * enters (0 to 1) and leaves (1 to 0) the foreground.
 */
class DeleteClickListener implements Application.ActivityLifecycleCallbacks {

    final AppLifecycleManager manager;
    final StateCallback callback;

    DeleteClickListener(AppLifecycleManager manager, StateCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        manager.activityCount++;
        if (manager.activityCount == 1 && callback != null) {
            callback.onReady();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (manager.activityCount > 0) {
            manager.activityCount--;
            if (manager.activityCount == 0 && callback != null) {
                callback.onFinished();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
