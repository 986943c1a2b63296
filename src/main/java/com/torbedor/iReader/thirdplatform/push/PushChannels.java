/*
 * Hands out notification channel ids for three kinds of notification and makes sure the matching
 * channel exists on Android 8.0 (API 26) and later. getChannelId maps a type to an id and
 * registers that channel with the system NotificationManager the first time it is asked for; on
 * older releases channels do not exist, so only the id is returned. Each channel object is kept in
 * a static volatile field that marks it as created.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.torbedor.iReader.app.APP;

public class PushChannels {
    /**
     * The system keeps channels by id, so changing one of these strings registers a new channel
     * rather than altering the existing one.
     */
    private static final String ACTIVITY_CHANNEL_ID = "1";
    private static final String AUDIO_CHANNEL_ID = "2";
    private static final String PROGRESS_CHANNEL_ID = "3";
    public static final int TYPE_ACTIVITY = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_PROGRESS = 3;

    private static final String ACTIVITY_CHANNEL_NAME = "活动通知";
    private static final String AUDIO_CHANNEL_NAME = "音频通知";
    private static final String PROGRESS_CHANNEL_NAME = "进度通知";

    private static volatile NotificationChannel activityChannel;
    private static volatile NotificationChannel audioChannel;
    private static volatile NotificationChannel progressChannel;

    /**
     * Any type other than TYPE_AUDIO or TYPE_PROGRESS falls into the activity channel; for example
     * getChannelId(7) creates the activity channel if needed and returns "1".
     */
    public static String getChannelId(int type) {
        switch (type) {
            case TYPE_AUDIO:
                createAudioChannel();
                return AUDIO_CHANNEL_ID;
            case TYPE_PROGRESS:
                createProgressChannel();
                return PROGRESS_CHANNEL_ID;
            default:
                createActivityChannel();
                return ACTIVITY_CHANNEL_ID;
        }
    }

    @SuppressLint("WrongConstant")
    private static void createActivityChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        // The field is assigned before the NotificationManager lookup, here and in the other two
        // creators, so if the manager is null the channel still counts as created and is not
        // registered on later calls.
        if (activityChannel == null) {
            activityChannel = new NotificationChannel(ACTIVITY_CHANNEL_ID, ACTIVITY_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(activityChannel);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private static void createAudioChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (audioChannel == null) {
            // IMPORTANCE_LOW lets audio and progress notifications show without making a sound,
            // unlike the activity channel's default importance.
            audioChannel = new NotificationChannel(AUDIO_CHANNEL_ID, AUDIO_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(audioChannel);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private static void createProgressChannel() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return;
        if (progressChannel == null) {
            progressChannel = new NotificationChannel(PROGRESS_CHANNEL_ID, PROGRESS_CHANNEL_NAME, NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager) APP.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(progressChannel);
            }
        }
    }
}
