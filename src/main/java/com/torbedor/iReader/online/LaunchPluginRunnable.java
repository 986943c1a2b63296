/*
 * Opens the named plugin through PluginRouter on the given activity when run. An extras Bundle
 * holding newActivity=true is built only when newActivity is set. In every other case null extras
 * are passed, so the router gets no newActivity key at all.
 */
package com.torbedor.iReader.online;

import android.app.Activity;
import android.os.Bundle;

import com.torbedor.iReader.plugin.dync.PluginRouter;

class LaunchPluginRunnable implements Runnable {
    final JavascriptAction action;
    final boolean newActivity;
    final Activity activity;
    final String pluginName;

    LaunchPluginRunnable(JavascriptAction action, boolean newActivity, Activity activity, String pluginName) {
        this.action = action;
        this.newActivity = newActivity;
        this.activity = activity;
        this.pluginName = pluginName;
    }

    @Override
    public void run() {
        Bundle extra = null;
        if (newActivity) {
            extra = new Bundle();
            extra.putBoolean("newActivity", newActivity);
        }
        PluginRouter.openUrl(activity, pluginName, extra);
    }
}
