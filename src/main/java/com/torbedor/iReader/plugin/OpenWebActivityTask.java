package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.tools.Util;

/**
 * Opens the web activity with navigation settings and a slide-in transition.
 */
final class OpenWebActivityTask implements Runnable {
    final Activity val$activity;
    final String val$url;
    final int val$naviIndex;
    final String val$rightStr;

    OpenWebActivityTask(Activity activity, String url, int naviIndex, String rightStr) {
        this.val$activity = activity;
        this.val$url = url;
        this.val$naviIndex = naviIndex;
        this.val$rightStr = rightStr;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Book state is cleared before the web page opens.
        APP.clearBookStatus();
        Intent intent = new Intent(this.val$activity, ActivityWeb.class);
        intent.putExtra("url", this.val$url);
        intent.putExtra("naviIndex", this.val$naviIndex);
        intent.putExtra("rightStr", this.val$rightStr);
        // Request code 4099 identifies this launch in the activity's onActivityResult.
        this.val$activity.startActivityForResult(intent, 4099);
        // Must follow startActivityForResult so the transition applies to this launch.
        Util.overridePendingTransition(this.val$activity, R.anim.push_left_in, R.anim.push_left_out);
    }
}
