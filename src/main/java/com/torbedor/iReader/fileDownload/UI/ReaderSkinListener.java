/*
 * Reacts to a theme change on the skin screen: on success it switches the reader skin in the
 * general config to the activity's defaultTitle, read at that moment, while start and failure do
 * nothing.
 */
package com.torbedor.iReader.fileDownload.UI;

import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.theme.listener.ThemeChangeListener;

class ReaderSkinListener implements ThemeChangeListener {

    final ActivitySkin activity;

    ReaderSkinListener(ActivitySkin activitySkin) {
        this.activity = activitySkin;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess() {
        ConfigMgr.getInstance().getGeneralConfig()
                .changeReaderSkinTo(this.activity.defaultTitle);
    }

    @Override
    public void onFailure() {
    }
}
