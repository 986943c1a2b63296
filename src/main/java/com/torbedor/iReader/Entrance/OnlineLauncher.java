/*
 * Starts the app's online pages in one of two ways. The "On UI thread" methods wrap the launch in
 * a Runnable that opens ActivityWeb, ActivityWebNoTitle or the plugin router on the activity's UI
 * thread. The others build an Intent for ActivityOnline directly and start it for result with
 * request code 4099. Every method first returns if its activity is null, then calls
 * APP.clearBookStatus before launching.
 */
package com.torbedor.iReader.Entrance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.tools.Util;

public class OnlineLauncher {
    /**
     * Matches the -1 that openUrlWithOptions writes as "naviIndex".
     */
    public static final int NO_NAVI_INDEX = -1;
    public static final String IS_ONLINE_KEY = "isOnline";

    public static final void openWebOnUiThread(Activity paramActivity, String paramString,
                                               boolean paramBoolean) {
        if (paramActivity == null) {
            return;
        }
        APP.clearBookStatus();
        // runOnUiThread lets callers on background threads use this. On the UI thread it runs the
        // launch immediately.
        paramActivity.runOnUiThread(new WebOpenRunnable(paramActivity, paramString, paramBoolean));
    }

    public static final void openWebOnUiThreadFlagged(Activity paramActivity, String paramString,
                                                      boolean paramBoolean1, boolean paramBoolean2) {
        if (paramActivity == null) {
            return;
        }
        APP.clearBookStatus();
        paramActivity.runOnUiThread(new WebOpenImmediateRunnable(paramActivity, paramString, paramBoolean1));
    }

    public static final void openPluginOrWebOnUiThread(Activity activiy, String url,
                                                       boolean needStartBookShelf, boolean paramBoolean, int paramInt) {
        if (activiy == null) {
            return;
        }
        APP.clearBookStatus();
        // Only the url, the shelf flag and the activity reach the Runnable, which picks between
        // the plugin router and ActivityWeb.
        activiy.runOnUiThread(new PluginOrWebRunnable(url, needStartBookShelf, activiy));
    }

    public static final void openWebNoTitleOnUiThread(Activity activiy, String url) {
        if (activiy == null) {
            return;
        }
        APP.clearBookStatus();
        activiy.runOnUiThread(new WebNoTitleRunnable(activiy, url));
    }

    public static final void openUrl(String url) {
        // Delegates with an empty right string, so the page is opened with the default animated
        // transition.
        openUrlWithRightStr(url, "");
    }

    public static final void openUrlWithShelf(String paramString, boolean paramBoolean) {
        // Sets closeback from the flag, with backfrom false, an empty source and the animated
        // transition.
        openUrlWithOptions(paramString, paramBoolean, false, "", true);
    }

    public static final void openUrlWithOptions(String paramString1, boolean paramBoolean1,
                                                boolean paramBoolean2, String paramString2, boolean paramBoolean3) {
        Activity localActivity = APP.getCurrActivity();
        if (localActivity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent localIntent = new Intent(localActivity, ActivityOnline.class);
        localIntent.putExtra("url", paramString1);
        localIntent.putExtra("naviIndex", -1);
        // The right string is always empty here, whatever paramString2 holds, while paramString2
        // is sent as "from".
        localIntent.putExtra("rightStr", "");

        localIntent.putExtra("closeback", paramBoolean1);
        localIntent.putExtra("backfrom", paramBoolean2);
        localIntent.putExtra("from", paramString2);
        // Request code 4099 is shared by every ActivityOnline launch in this class, so one
        // onActivityResult branch handles returns from any of them.
        localActivity.startActivityForResult(localIntent, 4099);
        // True plays the standard start transition. False passes 0 and 0 so the page appears
        // without animation.
        if (true == paramBoolean3)
            Util.setStartActivitTransition(localActivity);
        else
            Util.overridePendingTransition(localActivity, 0, 0);
    }

    public static final void openUrlWithRightStr(String paramString1, String paramString2) {
        Activity localActivity = APP.getCurrActivity();
        if (localActivity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent localIntent = new Intent(localActivity, ActivityOnline.class);
        localIntent.putExtra("url", paramString1);
        localIntent.putExtra("rightStr", paramString2);
        localActivity.startActivityForResult(localIntent, 4099);
        Util.setStartActivitTransition(localActivity);
    }

    public static final void openUrlAtNaviIndex(String paramString1, int paramInt, String paramString2) {
        Activity localActivity = APP.getCurrActivity();
        if (localActivity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent localIntent = new Intent(localActivity, ActivityOnline.class);
        localIntent.putExtra("url", paramString1);
        // The caller picks the navigation tab index. Other methods either omit it or pass
        // NO_NAVI_INDEX.
        localIntent.putExtra("naviIndex", paramInt);
        localIntent.putExtra("rightStr", paramString2);
        localActivity.startActivityForResult(localIntent, 4099);
        Util.setStartActivitTransition(localActivity);
    }

    public static final void openUrlInActivity(Activity paramActivity, String paramString1, String paramString2) {
        if (paramActivity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent localIntent = new Intent(paramActivity, ActivityOnline.class);
        localIntent.putExtra("url", paramString1);
        localIntent.putExtra("rightStr", paramString2);
        paramActivity.startActivityForResult(localIntent, 4099);
        Util.setStartActivitTransition(paramActivity);
    }

    public static final void openUrlWithExtras(Activity paramActivity, String paramString, boolean paramBoolean, Bundle paramBundle) {
        if (paramActivity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent localIntent = new Intent(paramActivity, ActivityOnline.class);
        localIntent.putExtra("url", paramString);
        localIntent.putExtra("startShelef", paramBoolean);
        // putExtras runs after "url" and "startShelef" are set, so a bundle carrying either key
        // overwrites the value set here.
        localIntent.putExtras(paramBundle);
        paramActivity.startActivityForResult(localIntent, 4099);
        Util.setStartActivitTransition(paramActivity);
    }

    public static final void openUrlWithBackAction(Activity paramActivity, String paramString, int paramInt1, int paramInt2) {
        if (paramActivity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent localIntent = new Intent(paramActivity, ActivityOnline.class);
        localIntent.putExtra("url", paramString);
        // Only the second int becomes "backAction".
        localIntent.putExtra("backAction", paramInt2);
        paramActivity.startActivityForResult(localIntent, 4099);
        Util.setStartActivitTransition(paramActivity);
    }

    public static final void startOnlineFromActivity(Activity paramActivity, String paramString) {
        if (paramActivity == null) {
            return;
        }
        APP.clearBookStatus();
        Intent localIntent = new Intent(paramActivity, ActivityOnline.class);
        localIntent.putExtra("url", paramString);
        paramActivity.startActivityForResult(localIntent, 4099);
        Util.setStartActivitTransition(paramActivity);
    }
}
