/*
 * Opens ActivityWeb for result with request code 24576 from a UI-thread Runnable. The url and the
 * haveDownloadManager flag go in as extras.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.tools.Util;

final class WebOpenRunnable implements Runnable {
    final String url;
    final boolean haveDownloadManager;
    final Activity activity;

    WebOpenRunnable(Activity activity, String paramString, boolean flag) {
        this.activity = activity;
        url = paramString;
        haveDownloadManager = flag;
    }

    @Override
    public final void run() {
        Intent intent = new Intent(activity, ActivityWeb.class);
        intent.putExtra("url", url);
        intent.putExtra("haveDownloadManager", haveDownloadManager);
        activity.startActivityForResult(intent, 24576);
        Util.setStartActivitTransition(activity);
    }
}
