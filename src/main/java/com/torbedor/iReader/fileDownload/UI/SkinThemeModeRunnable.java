/*
 * When run, sets the theme mode to 0 with a null second argument, passing the activity's
 * themeListener as read at run time rather than at construction.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.theme.loader.ThemeManager;

class SkinThemeModeRunnable implements Runnable {

    final ActivitySkin activity;

    SkinThemeModeRunnable(ActivitySkin activitySkin) {
        this.activity = activitySkin;
    }

    @Override
    public void run() {
        ThemeManager.getInstance().setThemeMode(
                0, null, activity.themeListener);
    }
}
