/*
 * Reacts to the MediaView being shown or hidden. Showing registers a headset-plug receiver on the
 * app context. Hiding unregisters it, stops orientation tracking and the progress loop, and
 * restores the reader's configured orientation.
 */
package com.torbedor.iReader.read.ui;

import android.content.IntentFilter;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.ui.extension.view.MediaView;

class VideoShowHideListener implements MediaView.VideoShowHideListener {
    final  BookVideoView owner;

    VideoShowHideListener(BookVideoView bookvideoview) {
        owner = bookvideoview;
    }

    @Override
    public void onShow() {
        // The receiver is created once and reused across show and hide cycles.
        if (owner.headsetReceiver == null) {
            owner.headsetReceiver = new HeadsetPlugReceiver(this);
        }
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("android.intent.action.HEADSET_PLUG");
        APP.getAppContext().registerReceiver(owner.headsetReceiver, intentfilter);
        owner.headsetReceiverActive = false;

    }

    @Override
    public void onHide() {
        owner.disableOrientationListener();
        owner.activity.setRequestedOrientation(ConfigMgr.getInstance().getReadConfig().mScreenDirection);
        // Needs the matching registration made in onShow on the same app context.
        APP.getAppContext().unregisterReceiver(owner.headsetReceiver);
    }
}
