/*
 * Opens ActivityWeb for result with request code 24576, like WebOpenRunnable. It also sends an
 * "immediate" extra.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.tools.Util;

final class WebOpenImmediateRunnable implements Runnable {
    final String url;
    final boolean haveDownloadManager;
    final Activity activity;

    WebOpenImmediateRunnable(Activity activity, String paramString, boolean flag) {
        this.activity = activity;
        url = paramString;
        haveDownloadManager = flag;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, ActivityWeb.class);
        intent.putExtra("url", url);
        intent.putExtra("haveDownloadManager", haveDownloadManager);
        // "immediate" is always false here. WebOpenRunnable omits the key, so the receiver's
        // default applies there.
        intent.putExtra("immediate", false);
        activity.startActivityForResult(intent, 24576);
        Util.setStartActivitTransition(activity);
    }
}
