/*
 * Android service for voice playback that turns start intents into calls on the VoicePlayerManager
 * singleton and supplies the values its base class asks for. onStartCommand switches on the intent
 * action: play, pause, stop, speed and seek each go to a small handler that reads the extras
 * "task", "showDialog" or "speed". Every intent, handled or not, is then passed on to the base
 * class's onStartCommand. The getters give the base class notification id 2, the action names it
 * requests and the activity class to open.
 */
package com.torbedor.iReader.service;

import android.content.Intent;

import com.torbedor.iReader.reject.VersionCode;
import com.torbedor.iReader.ui.activity.ClubPlayerActivity;
import com.torbedor.iReader.voice.entity.ChapterBean;
import com.torbedor.iReader.voice.media.VoicePlayerManager;

@VersionCode(750)
public class VoiceService extends AudioNotificationServiceBase {

    /**
     * Returned by getServiceId as this service's id.
     */
    public final static int NOTIFICATION_ID2 = 2;

    public final static String ACTION_SHOW_NOTIFICATION ="com.torbedor.ireader.voice.shownotification"; //显示顶部状态栏
    public final static String ACTION_UPDATE_NOTIFICATION ="com.torbedor.ireader.voice.updatenotification"; //设置状态栏的音源信息
    public final static String ACTION_CLEAR_NOTIFICATION ="com.torbedor.ireader.voice.clearnotification"; //清除状态栏信息
    public final static String ACTION_STOP_FOREGROUND ="com.torbedor.ireader.voice.stopforground"; //让service脱离前台
    public final static String ACTION_START_FOREGROUND ="com.torbedor.ireader.voice.startforground"; //让service进入前台


    public final static String ACTION_PLAY ="com.torbedor.ireader.voice.play"; //播放
    public final static String ACTION_PAUSE ="com.torbedor.ireader.voice.pause"; //暂停
    public final static String ACTION_STOP ="com.torbedor.ireader.voice.stop"; //停止
    public final static String ACTION_SPEED ="com.torbedor.ireader.voice.speed"; //设置加速效果
    public final static String ACTION_SEEK_BY ="com.torbedor.ireader.voice.seekby"; //拖拽效果
    public final static String ACTION_SET_PLAYLIST ="com.torbedor.ireader.voice.setplaylist"; //初始化播放列表

    @Override
    public int getServiceId() {
        return NOTIFICATION_ID2;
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
        return "com.torbedor.iReader.voice.media.play";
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
        return "com.torbedor.iReader.voice.media.exit";
    }

    @Override
    public Class getActivityClass() {
        return ClubPlayerActivity.class;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent also goes straight to the base class without dispatch.
        if (intent == null || intent.getAction() == null){
            return super.onStartCommand(intent, flags, startId);
        }
        // An intent without an action skips dispatch: switching on a null String throws NullPointerException.
        switch (intent.getAction()){
            case ACTION_PLAY:
                handlePlay(intent);
                break;
            case ACTION_PAUSE:
                handlePause(intent);
                break;
            case ACTION_STOP:
                handleStop(intent);
                break;
            case ACTION_SPEED:
                handleSpeed(intent);
                break;
            case ACTION_SEEK_BY:
                handleSeekBy(intent);
                break;
            // Set-playlist intents share the default branch and reach only the base class.
            case ACTION_SET_PLAYLIST:
            default:
                break;

        }
        return super.onStartCommand(intent, flags, startId);
    }

    private void handlePlay(Intent intent){
        // The extra must hold a ChapterBean or the cast throws ClassCastException; a missing extra
        // gives null, which is passed on as it is.
        ChapterBean task = (ChapterBean) intent.getSerializableExtra("task");
        // Set before startPlayback so the flag is already in place when playback starts; a missing
        // extra counts as true.
        VoicePlayerManager.getInstance().showNoWifiTip = intent.getBooleanExtra("showDialog",true);
        VoicePlayerManager.getInstance().startPlayback(task);
    }
    private void handlePause(Intent intent){
        VoicePlayerManager.getInstance().pause();
    }
    private void handleStop(Intent intent){
        VoicePlayerManager.getInstance().stop();
    }
    private void handleSpeed(Intent intent){
        // A missing speed extra falls back to 1.
        float speed = intent.getFloatExtra("speed",1);
        VoicePlayerManager.getInstance().setSpeed(speed);
    }
    private void handleSeekBy(Intent intent){
        // Uses the same "task" key as play, here for the chapter passed to seekOrPlay.
        ChapterBean chapter = (ChapterBean) intent.getSerializableExtra("task");
        VoicePlayerManager.getInstance().seekOrPlay(chapter);
    }
    private void handleSetPlaylist(Intent intent){

    }
}
