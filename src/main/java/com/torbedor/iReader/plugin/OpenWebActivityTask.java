/*
 * Launches ActivityWeb from the given activity for a result. Book status is first cleared through
 * APP, and the URL, navigation index and right-side label go in as intent extras.
 */
package com.torbedor.iReader.plugin;

import android.app.Activity;
import android.content.Intent;

import com.vellelor.iReaderFree.R;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityWeb;
import com.torbedor.iReader.tools.Util;

final class OpenWebActivityTask implements Runnable {
    final Activity activity;
    final String url;
    final int naviIndex;
    final String rightStr;

    OpenWebActivityTask(Activity activity, String url, int naviIndex, String rightStr) {
        this.activity = activity;
        this.url = url;
        this.naviIndex = naviIndex;
        this.rightStr = rightStr;
    }

    @Override // java.lang.Runnable
    public void run() {
        APP.clearBookStatus();
        Intent intent = new Intent(this.activity, ActivityWeb.class);
        intent.putExtra("url", this.url);
        intent.putExtra("naviIndex", this.naviIndex);
        intent.putExtra("rightStr", this.rightStr);
        // Request code 4099 routes the result back to this activity's onActivityResult.
        this.activity.startActivityForResult(intent, 4099);
        // The transition is overridden right after the start call, because Android applies it to
        // the launch just made.
        Util.overridePendingTransition(this.activity, R.anim.push_left_in, R.anim.push_left_out);
    }
}
