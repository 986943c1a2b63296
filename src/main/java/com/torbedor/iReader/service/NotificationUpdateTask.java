package com.torbedor.iReader.service;

import android.content.Intent;
import android.text.TextUtils;

/**
 * Run when one audio service takes over the shared play notification from another: the previous
 * owner (known by its service id) is sent its own stop action, so it leaves the foreground and
 * stops.
 */
class NotificationUpdateTask implements Runnable {
    final AudioNotificationServiceBase service;
    final int lastId;
    final String lastAction;

    NotificationUpdateTask(AudioNotificationServiceBase service, int lastId, String lastAction) {
        this.service = service;
        this.lastId = lastId;
        this.lastAction = lastAction;
    }

    @Override
    public void run() {
        Class<?> owner;
        String stopAction;
        if (lastId == VoiceService.NOTIFICATION_ID2) {
            owner = VoiceService.class;
            stopAction = VoiceService.ACTION_CLEAR_NOTIFICATION;
        } else if (lastId == SubscribeService.SERVICE_ID) {
            owner = SubscribeService.class;
            stopAction = SubscribeService.ACTION_CLEAR_NOTIFICATION;
        } else {
            return;
        }
        Intent intent = new Intent(service, owner);
        intent.setAction(TextUtils.isEmpty(lastAction) ? stopAction : lastAction);
        try {
            service.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
