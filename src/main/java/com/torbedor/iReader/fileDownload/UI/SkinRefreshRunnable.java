/*
 * Hands a stored list to the skin activity's updateAdapter when run, so the adapter refresh can be
 * passed around as a Runnable and run later.
 */
package com.torbedor.iReader.fileDownload.UI;

import java.util.ArrayList;

class SkinRefreshRunnable implements Runnable {
    final ActivitySkin activity;
    final ArrayList list;

    SkinRefreshRunnable(ActivitySkin activitySkin, ArrayList arrayList) {
        this.activity = activitySkin;
        this.list = arrayList;
    }

    @Override
    public void run() {
        activity.updateAdapter(list);
    }
}
