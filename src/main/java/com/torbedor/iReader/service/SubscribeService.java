package com.torbedor.iReader.service;

import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;

/**
 * The play notification of subscribed audio, which plugins start through
 * PluginRely.startService(SERVICE_FLAG_SUBSCRIBE, ...) with the subscribe actions.
 */
public class SubscribeService extends AudioNotificationServiceBase {

    public final static int SERVICE_ID = 1;

    public final static String ACTION_SHOW_NOTIFICATION = PluginRely.SUBSCRIBE_ACTION_SHOW_NOTIFICATION;
    public final static String ACTION_UPDATE_NOTIFICATION = PluginRely.SUBSCRIBE_ACTION_UPDATE_NOTIFICATION;
    public final static String ACTION_CLEAR_NOTIFICATION = PluginRely.SUBSCRIBE_ACTION_CLEAR_NOTIFICATION;
    public final static String ACTION_STOP_FOREGROUND = "com.torbedor.ireader.subscribe.stopforground";
    public final static String ACTION_START_FOREGROUND = "com.torbedor.ireader.subscribe.startforground";

    @Override
    public int getServiceId() {
        return SERVICE_ID;
    }

    @Override
    public String getPlayActionName() {
        return ACTION_SHOW_NOTIFICATION;
    }

    @Override
    public String getStatusActionName() {
        return ACTION_UPDATE_NOTIFICATION;
    }

    @Override
    public String getStopActionName() {
        return ACTION_CLEAR_NOTIFICATION;
    }

    @Override
    public String getPlayPauseActionName() {
        return "com.torbedor.iReader.subscribe.media.play";
    }

    @Override
    public String getForegroundStopActionName() {
        return ACTION_STOP_FOREGROUND;
    }

    @Override
    public String getStartForegroundActionName() {
        return ACTION_START_FOREGROUND;
    }

    @Override
    public String getCloseActionName() {
        return "com.torbedor.iReader.subscribe.media.exit";
    }

    @Override
    public Class getActivityClass() {
        return ClubPlayerActivity.class;
    }
}
