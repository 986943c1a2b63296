/*
 * Cancels the skin list loader when the progress dialog is cancelled; if no loader has been set,
 * cancelling does nothing.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.app.APP;

class SkinCancelListener implements APP.ProgressCancelListener {

    SkinCancelListener(ActivitySkin activitySkin) {
        this.activity = activitySkin;
    }

    final ActivitySkin activity;

    @Override
    public void onCancel(Object dialogInterface) {
        if (activity.listLoader != null) activity.listLoader.cancel();
    }
}
