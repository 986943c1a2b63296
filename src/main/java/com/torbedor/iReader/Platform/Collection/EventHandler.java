package com.torbedor.iReader.Platform.Collection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import analytics.upload.AnalyticsUtil;

/**
 * Runs on the MobAnalysis worker thread and handles the messages that sendDelayed posts.
 */
final class EventHandler extends Handler {

    EventHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {

        // Only message code 4 does work, and only once a dispatcher exists.
        if (msg.what == 4 && EventManager.dispatcher != null) {
            if (AnalyticsUtil.isDeviceAllowed()) {
                EventManager.dispatcher.uploadPending();
            }
            // arg1 == 1 also writes out the events still held in memory, even when the device
            // check above failed, and schedules the next upload after the store's interval.
            if (msg.arg1 == 1) {
                EventManager.dispatcher.flushPending();
                long interval = EventManager.dispatcher.getStore().getUploadInterval();
                if (interval > 0) {
                    EventManager.sendDelayed(interval, 1, EventManager.dispatcher.getStore());
                }
            }
        }
    }
}
