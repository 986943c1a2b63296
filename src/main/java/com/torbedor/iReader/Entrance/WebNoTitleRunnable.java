/*
 * Opens ActivityWebNoTitle for result from a UI-thread Runnable, after passing the url through
 * URL.appendURLParam.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.online.ui.ActivityWebNoTitle;
import com.torbedor.iReader.tools.Util;

final class WebNoTitleRunnable implements Runnable {
    final Activity activity;
    final String url;

    WebNoTitleRunnable(Activity activity, String paramString) {
        this.activity = activity;
        url = paramString;
    }

    @Override
    public final void run() {
        Intent localIntent = new Intent();
        localIntent.setClass(activity, ActivityWebNoTitle.class);
        localIntent.putExtra("url", URL.appendURLParam(url));
        // 24576 is the same request code the ActivityWeb runnables use, so one result branch can
        // serve all three.
        activity.startActivityForResult(localIntent, 24576);
        Util.setStartActivitTransition(activity);
    }
}
