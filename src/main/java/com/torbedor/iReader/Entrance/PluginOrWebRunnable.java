/*
 * Opens a url from a UI-thread Runnable, choosing by prefix. Urls starting with "page:" or
 * "plugin:" go to PluginRouter, and anything else, including null, opens ActivityWeb.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.tools.Util;

final class PluginOrWebRunnable implements Runnable {
    final String url;
    final boolean needStartBookShelf;
    final Activity activity;

    PluginOrWebRunnable(String url, boolean needStartBookShelf, Activity activity) {
        this.url = url;
        this.needStartBookShelf = needStartBookShelf;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A null url is tested first and so is never dereferenced. For example, a url starting
        // with "plugin:" goes to the router, while one starting with "http" opens ActivityWeb.
        if (url == null || (!url.startsWith("page:") && !url.startsWith("plugin:"))) {
            Intent localIntent = new Intent(activity, ActivityWeb.class);
            localIntent.putExtra("url", url);
            localIntent.putExtra("needStartBookShelf", needStartBookShelf);
            activity.startActivity(localIntent);
            Util.setStartActivitTransition(activity);
        } else {
            // "page:" and "plugin:" urls are handled by the plugin module
            Bundle localBundle = new Bundle();
            // The shelf flag travels under the "startShelef" key that
            // OnlineLauncher.openUrlWithExtras also uses for ActivityOnline.
            localBundle.putBoolean("startShelef", needStartBookShelf);
            com.torbedor.iReader.plugin.dync.PluginRouter.openUrl(activity, url, localBundle);
        }
    }
}
